/*
 * Wraps an incoming bitmap resource in a lazily built BitmapDrawable resource bound to the given
 * Resources, ignoring the options.
 */
package app.transform;

import android.content.res.Resources;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import util.Preconditions;

public class ResourceBitmapTransformer implements ResourceTransformation {
    private final Resources resources;

    public ResourceBitmapTransformer(Resources resources) {
        // The Resources are passed through Preconditions.checkNotNull once, at construction, and
        // kept for every later transform call.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource transform(Resource resource, Options options) {
        // No drawable is built here; the returned resource wraps the input and reads from it
        // later.
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }
}
