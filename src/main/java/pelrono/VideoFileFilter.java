/*
 * Restricts a file chooser to folders and names ending in listed video extensions, with a matching
 * description.
 */
package pelrono;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class VideoFileFilter extends FileFilter {

    private String[] formats = {".rmvb", ".avi", ".mkv", ".mp4", ".vob", ".mpeg", ".mpg", ".ogv", ".wmv", ".ogg", ".ogm"};

    public boolean accept(File file) {
        String filename = file.getName();
        // Directories pass so the user can browse into them.
        if (file.isDirectory()) {
            return true;
        }
        for (int c = 0; c < formats.length; c++) {
            // The match is case-sensitive, so "clip.AVI" is rejected.
            if (filename.endsWith(formats[c])) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return "Video files (*.rmvb, *.avi, *.mkv, *.mp4, *.vob, *.mpeg, *.mpg, *.ogv, *.wmv, *.ogg, *.ogm)";
    }
}
