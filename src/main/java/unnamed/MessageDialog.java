package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.frame.R;

/**
 * A message with a title and one or two buttons. The confirm button hands its listener the
 * button's view and the message shown, then closes the dialog; the cancel button closes it after
 * its listener, if any, has run.
 */
public class MessageDialog extends Dialog {

    public enum Type {
        /** Title, message and buttons. */
        TYPE_SIMPLE
    }

    /** Another name of {@link Type}. */
    public interface MessageType {
        Type TYPE_SIMPLE = Type.TYPE_SIMPLE;
    }

    /** Another name of {@link Type}. */
    public interface Style {
        Type TYPE_SIMPLE = Type.TYPE_SIMPLE;
    }

    public interface OnConfirmListener {
        void onClick(View view, String text);
    }

    private MessageDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCancelable(builder.cancelable);
        TextView tvTitle = findViewById(R.id.tvMessageDialogTitle);
        TextView tvMessage = findViewById(R.id.tvMessageDialogMessage);
        TextView tvConfirm = findViewById(R.id.tvMessageDialogConfirm);
        TextView tvCancel = findViewById(R.id.tvMessageDialogCancel);
        if (builder.title != null) {
            tvTitle.setText(builder.title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvMessage.setText(builder.message);
        if (builder.positiveText != null) {
            tvConfirm.setText(builder.positiveText);
        }
        tvConfirm.setOnClickListener(view -> {
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(view, String.valueOf(tvMessage.getText()));
            }
            dismiss();
        });
        if (builder.negativeText != null) {
            tvCancel.setText(builder.negativeText);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(view -> {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(view);
                }
                dismiss();
            });
        }
    }

    /** Width of the dialog in px. */
    public MessageDialog setWidth(int width) {
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private OnConfirmListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private boolean cancelable = true;

        /** TYPE_SIMPLE is the only type. */
        public Builder(Context context, Type type) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            title = context.getText(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessageRes(int resId) {
            return setMessage(resId);
        }

        public Builder setContent(int resId) {
            return setMessage(resId);
        }

        public Builder setPositiveButton(int textId, OnConfirmListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textId, OnConfirmListener listener) {
            return setPositiveButton(textId, listener);
        }

        /** The cancel button shows only when this is set; the listener may be null. */
        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setCancelButton(int textId, View.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        /** false: the back key does not close the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialog build() {
            return new MessageDialog(this);
        }

        public MessageDialog create() {
            return build();
        }
    }
}
