/*
 * Wraps a File as a Glide resource by handing it to SimpleResource unchanged.
 */
package app.file.resource;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {
    public FileResource(File resource) {
        super(resource);
    }
}
