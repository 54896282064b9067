// Stand-in for Fresco's SimpleDraweeView (Fresco's image pipeline needs its Android-only native libraries,
// so it cannot run on the JVM): an ImageView that loads its URI through Picasso and sets the hierarchy's
// progress drawable to level 10000 when the image has arrived.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setController(DraweeController controller) {
        setImageURI(controller.getImageRequest().getSourceUri());
    }

    @Override
    public void setImageURI(Uri uri) {
        final Drawable progress = hierarchy == null ? null : hierarchy.getProgressBarImage();
        Picasso.with(getContext()).load(uri).into(this, new Callback() {
            @Override
            public void onSuccess() {
                if (progress != null) {
                    progress.setLevel(10000);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
