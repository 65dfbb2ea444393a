/*
 * Loads a remote image into an ImageView through Picasso, optionally with rounded corners. When no
 * default image is passed, it uses the partner's prefix default image. When the main image is
 * empty, the default is loaded instead. If the load fails, the callback loads the default again
 * with fixed corners.
 */
package appfor.city.classes;

import android.widget.ImageView;

import appfor.city.classes.objects.Partner;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ImageLoader {

    private final Partner partner;

    public ImageLoader(Partner partner) {
        this.partner = partner;
    }

    public void load(String image, ImageView imageView, String defaultImage, Boolean rounded, int roundedCornerSize) {
        if (Helper.isStringEmpty(defaultImage)) {
            defaultImage = partner.mo_prefix.prefix_default_image;
        }

        // If neither the caller nor the partner supplies a default, the method returns before any
        // Picasso call, so the ImageView keeps whatever it showed before.
        if(Helper.isStringEmpty(defaultImage)) {
            return;
        }

        if (Helper.isStringEmpty(image)) {
            image = defaultImage;
        }

        String finalDefaultImage = defaultImage;
        Callback myCallback = new Callback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError(Exception e) {
                // The fallback always uses 10 dp corners, whatever the rounded flag and
                // roundedCornerSize were, so an unrounded image that fails still ends up with
                // rounded corners.
                Picasso.get().
                        load(finalDefaultImage).
                        transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
                        into(imageView);
            }
        };

        if(rounded) {
            // roundedCornerSize is in dp and goes through Helper.dpToPx before Picasso sees it.
            RoundedCornersTransformation transUp = new RoundedCornersTransformation(Helper.dpToPx(roundedCornerSize), 0, RoundedCornersTransformation.CornerType.ALL);
            Picasso.get().
                    load(image).
                    transform(transUp).
                    into(imageView, myCallback);
        } else {
            Picasso.get().
                    load(image).
                    into(imageView, myCallback);
        }
    }
}
