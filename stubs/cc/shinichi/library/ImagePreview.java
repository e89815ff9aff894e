// Stand-in for the BigImageViewer preview (not served by any registry): shows one picture full screen in a dialog,
// loaded with Glide.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private String image;
    private boolean closeOnTap;
    private boolean closeOnBack;

    private ImagePreview() {
    }

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    /** An activity context: the preview is a dialog over it. */
    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The picture: a file path or url. */
    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    /** Whether a tap on the picture closes the preview. */
    public ImagePreview setEnableClickClose(boolean closeOnTap) {
        this.closeOnTap = closeOnTap;
        return this;
    }

    /** Whether the back key closes the preview. */
    public ImagePreview setEnableBackClose(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
        return this;
    }

    /** Shows the preview. */
    public void start() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(context);
        if (closeOnTap) {
            view.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.setCancelable(closeOnBack);
        dialog.setContentView(view);
        Glide.with(context).load(image).into(view);
        dialog.show();
    }
}
