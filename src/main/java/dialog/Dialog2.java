/*
 * Builds the app's dialog on top of DialogPlus. Builder passes layout settings (content holder,
 * footer, adapter, gravity, margins, padding, background, animation) straight to a
 * DialogPlusBuilder and only records the listeners. create() then makes the Dialog2 and gives it
 * the cancel listeners. It wraps each recorded listener in a DialogPlus callback that passes this
 * Dialog2 instead of the raw DialogPlus, and builds the DialogPlus into the dialog last. Every
 * setter returns the Builder so calls chain; aliases such as setContent, setMargins or
 * setBackgroundRes only call the main setter.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.Holder;

/**
 * The app's dialog: a content holder with an optional footer or list, shown over the
 * activity through DialogPlus. Built with {@link Builder}; its setters exist under the several
 * names callers use.
 */
public class Dialog2 extends ConfirmDialog {

    /**
     * Where the dialog sits on screen; setGravity maps each value to an android.view.Gravity
     * constant.
     */
    public enum DialogGravity {
        TOP, BOTTOM, CENTER
    }

    /**
     * Protected so dialogs come from Builder.create(), which fills dialogPlus; the inherited
     * show() and dismiss() depend on that field being set.
     */
    protected Dialog2() {
    }

    public static class Builder {

        private final DialogPlusBuilder builder;
        /**
         * Only held here and wired in create(), because each must be wrapped to receive the
         * Dialog2 that exists only then.
         */
        private DialogClickListener clickListener;
        private ItemClickListener itemClickListener;
        private DialogCancelListener2 cancelListener2;
        private DialogCancelListener cancelListener;
        private DialogCancelListener2 dismissListener2;
        private DialogDismissListener dismissListener;

        public Builder(Context context) {
            builder = DialogPlus.newDialog(context);
        }

        public Builder setContentHolder(Holder holder) {
            builder.setContentHolder(holder);
            return this;
        }

        public Builder setContent(Holder holder) {
            return setContentHolder(holder);
        }

        public Builder setContentView(Holder holder) {
            return setContentHolder(holder);
        }

        public Builder setFooter(View footer) {
            builder.setFooter(footer);
            return this;
        }

        public Builder setAdapter(BaseAdapter adapter) {
            builder.setAdapter(adapter);
            return this;
        }

        public Builder setGravity(DialogGravity gravity) {
            int value;
            // TOP and CENTER map to their own Gravity constants; BOTTOM falls to the default
            // branch, Gravity.BOTTOM.
            switch (gravity) {
                case TOP:
                    value = Gravity.TOP;
                    break;
                case CENTER:
                    value = Gravity.CENTER;
                    break;
                default:
                    value = Gravity.BOTTOM;
                    break;
            }
            builder.setGravity(value);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            builder.setMargin(left, top, right, bottom);
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom) {
            return setMargin(left, top, right, bottom);
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            builder.setPadding(left, top, right, bottom);
            return this;
        }

        public Builder setPaddings(int left, int top, int right, int bottom) {
            return setPadding(left, top, right, bottom);
        }

        /** The background of the dialog's content (a colour or drawable resource). */
        public Builder setContentBackgroundResource(int resId) {
            builder.setContentBackgroundResource(resId);
            return this;
        }

        public Builder setBackgroundResource(int resId) {
            return setContentBackgroundResource(resId);
        }

        public Builder setBackgroundRes(int resId) {
            return setContentBackgroundResource(resId);
        }

        public Builder setBackgroundColorRes(int resId) {
            return setContentBackgroundResource(resId);
        }

        /**
         * Takes a colour resource id, not a colour value, and sets it as the content background
         * like the other background aliases.
         */
        public Builder setBackgroundColor(int colorResId) {
            return setContentBackgroundResource(colorResId);
        }

        public Builder setShowAnimation(int animResId) {
            builder.setInAnimation(animResId);
            return this;
        }

        public Builder setOnClickListener(DialogClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setClickListener(DialogClickListener listener) {
            return setOnClickListener(listener);
        }

        public Builder setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
            return this;
        }

        /**
         * Each event has two overloads, and both may be set at once: the DialogCancelListener2
         * form and the DialogCancelListener form each run when set.
         */
        public Builder setOnCancelListener(DialogCancelListener2 listener) {
            cancelListener2 = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogCancelListener2 listener) {
            dismissListener2 = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Dialog2 create() {
            final Dialog2 dialog = new Dialog2();
            // Copied into the dialog because cancel() on the dialog itself calls notifyCancel
            // without going through DialogPlus; the DialogPlus cancel callback below reads the
            // same fields.
            dialog.cancelListener2 = cancelListener2;
            dialog.cancelListener = cancelListener;
            if (clickListener != null) {
                // Copied into a final local so the lambda keeps this listener even if the
                // Builder's field is changed before a later create().
                final DialogClickListener listener = clickListener;
                // The lambda ignores the DialogPlus argument and passes the Dialog2, so
                // DialogClickListener's Dialog2 form starts its fall-through.
                builder.setOnClickListener((plus, view) -> listener.onClick(dialog, view));
            }
            if (itemClickListener != null) {
                final ItemClickListener listener = itemClickListener;
                builder.setOnItemClickListener((plus, item, view, position) ->
                        listener.onItemClick(dialog, item, view, position));
            }
            // Registered only when a cancel listener exists; notifyCancel then calls each listener
            // that is set.
            if (cancelListener2 != null || cancelListener != null) {
                builder.setOnCancelListener(plus -> dialog.notifyCancel());
            }
            if (dismissListener2 != null || dismissListener != null) {
                final DialogCancelListener2 listener2 = dismissListener2;
                final DialogDismissListener listener = dismissListener;
                builder.setOnDismissListener(plus -> {
                    // onCancel heads the listener's chain of names, so it reaches the one implemented.
                    if (listener2 != null) {
                        listener2.onCancel(dialog);
                    }
                    if (listener != null) {
                        listener.onDismiss(plus);
                    }
                });
            }
            // Built last so the DialogPlus carries every listener registered above; the lambdas
            // read dialog only when they fire, by which time dialogPlus is set.
            dialog.dialogPlus = builder.create();
            return dialog;
        }

        /**
         * Same as create(); each call makes a new Dialog2 from the same DialogPlusBuilder.
         */
        public Dialog2 build() {
            return create();
        }
    }
}
