/*
 * Glide ResourceDecoder that passes a File through unchanged: handles accepts every source, and
 * decode wraps it in a FileWrapper, ignoring the width, height and options.
 */
package app.image.decode;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import image.options.Options;
import image.options.ResourceDecoder;

public class FileDecoder implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File source, int width, int height, Options options) {
        return new FileWrapper(source);
    }

    @Override
    public boolean handles(File source, Options options) {
        return true;
    }
}
