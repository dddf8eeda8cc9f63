/*
 * Maps one Glide resource to another, using the options for the current load.
 */
package app.transform;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation {


    Resource transform(Resource resource, Options options);
}
