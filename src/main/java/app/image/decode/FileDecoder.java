package app.image.decode;

import a0.i_2;

import java.io.File;

import image.options.d_2;
import image.options.e_2;

public class FileDecoder implements e_2<File, File> {
    /**
     * Wraps the source file unchanged; width, height and options are ignored.
     */
    @Override
    public i_2<File> a(File source, int width, int height, d_2 options) {
        return new FileWrapper(source);
    }

    /**
     * Accepts every file.
     */
    @Override
    public boolean b(File source, d_2 options) {
        return true;
    }
}
