/*
 * Adapts the parent's listener to one typed for text stickers. setOperationListener wraps the
 * given listener in a StickerView.OperationListener that forwards each call and casts the view
 * back. The cast holds because the parent always passes this view itself.
 */
package com.cyderel.animalphotoeditor.view;

import android.content.Context;

/**
 * A sticker of rendered text: a StickerView whose listener hears of it as a TextStickerView.
 */
public class TextStickerView extends StickerView {

    public interface OperationListener {
        void onDelete();

        void onEdit(TextStickerView textStickerView);

        void onTop(TextStickerView textStickerView);
    }

    public TextStickerView(Context context) {
        super(context);
    }

    /**
     * Replaces any listener set before, including one set through the inherited method that takes
     * the parent's listener type.
     */
    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                operationListener.onDelete();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                operationListener.onEdit((TextStickerView) stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                operationListener.onTop((TextStickerView) stickerView);
            }
        });
    }
}
