/*
 * Sends a drawable resource to one of two transformations, chosen by the concrete drawable type. A
 * BitmapDrawable has its bitmap rewrapped with the pool as a bitmap resource, which goes to the
 * bitmap transformation. A GifDrawable resource goes unchanged to the gif transformation. Any
 * other drawable yields null.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class ConditionalTransformer implements ResourceTransformation {

    private final BitmapPool bitmapPool;
    private final ResourceTransformation bitmapTransformation;
    private final ResourceTransformation gifTransformation;

    public ConditionalTransformer(
            BitmapPool bitmapPool,
            ResourceTransformation bitmapTransformation,
            ResourceTransformation gifTransformation){
        this.bitmapPool = bitmapPool;
        this.bitmapTransformation = bitmapTransformation;
        this.gifTransformation = gifTransformation;
    }

    /**
     * Returns its argument unchanged, so the gif branch always forwards the original drawable
     * resource.
     */
    private static Resource passThrough(Resource resource){
        return resource;
    }

    @Override
    public Resource transform(Resource resource,Options options) {
        // resource.get() must hold a Drawable; any other value makes this cast throw
        // ClassCastException.
        Drawable drawable = (Drawable) resource.get();
        if(drawable instanceof BitmapDrawable){

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // The bitmap transformation receives a plain bitmap resource built from the drawable's
            // bitmap, not the drawable resource itself.
            Resource bitmapResource = BitmapResource.obtain(bitmap,bitmapPool);
            return bitmapTransformation.transform(bitmapResource,options);
        }
        if(drawable instanceof GifDrawable){
            return gifTransformation.transform(passThrough(resource),options);
        }
        // Callers get null for every drawable type other than these two and must handle it.
        return null;
    }
}
