package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.frame.R;
import com.frame.dataclass.bean.NameValue;
import com.frame.dataclass.bean.PickerItem;
import com.frame.dataclass.bean.PickerValue;

import java.util.List;
import java.util.Map;

/**
 * Picks one entry in each of up to three columns of a {@link PickerValue}: list1, then map2's list
 * and map3's list. When isRelation is set a column's list is keyed by the value picked in the
 * column before it, else by "". A column with no list is hidden and gives an empty NameValue.
 */
public class PickerDialog extends Dialog {

    public interface OnPickListener {
        /** Returns true to reject the choice and keep the dialog open. */
        boolean onPick(NameValue first, NameValue second, NameValue third);
    }

    private final PickerValue value;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final List<NameValue>[] columns;

    @SuppressWarnings("unchecked")
    private PickerDialog(Builder builder) {
        super(builder.context);
        this.value = builder.value;
        this.columns = new List[3];
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picker);
        pickers[0] = findViewById(R.id.npPicker1);
        pickers[1] = findViewById(R.id.npPicker2);
        pickers[2] = findViewById(R.id.npPicker3);
        TextView tvTitle = findViewById(R.id.tvPickerTitle);
        if (builder.title != null) {
            tvTitle.setText(builder.title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        PickerItem selected = builder.selected;
        fillColumn(0, value.list1, selected != null ? selected.nv1 : null);
        fillColumn(1, columnList(value.map2, 0), selected != null ? selected.nv2 : null);
        fillColumn(2, columnList(value.map3, 1), selected != null ? selected.nv3 : null);
        pickers[0].setOnValueChangedListener((picker, oldIndex, newIndex) -> onFirstChanged());
        pickers[1].setOnValueChangedListener((picker, oldIndex, newIndex) -> onSecondChanged());
        findViewById(R.id.tvPickerCancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tvPickerConfirm).setOnClickListener(view -> onConfirm(builder.listener));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if ("bottom".equals(builder.position)) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onFirstChanged() {
        fillColumn(1, columnList(value.map2, 0), null);
        onSecondChanged();
    }

    private void onSecondChanged() {
        fillColumn(2, columnList(value.map3, 1), null);
    }

    private void onConfirm(OnPickListener listener) {
        if (listener == null || !listener.onPick(picked(0), picked(1), picked(2))) {
            dismiss();
        }
    }

    /** The list of the column after the given one, as the value picked there selects it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<NameValue> columnList(Map map, int before) {
        if (map == null) {
            return null;
        }
        return (List<NameValue>) map.get(value.isRelation ? picked(before).value : "");
    }

    private NameValue picked(int column) {
        List<NameValue> list = columns[column];
        if (list == null || list.isEmpty()) {
            return new NameValue("", "");
        }
        return list.get(pickers[column].getValue());
    }

    private void fillColumn(int column, List<NameValue> list, NameValue selected) {
        NumberPicker picker = pickers[column];
        columns[column] = list;
        if (list == null || list.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        String[] names = new String[list.size()];
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).name;
            if (selected != null && list.get(i).value != null && list.get(i).value.equals(selected.value)) {
                index = i;
            }
        }
        // The old labels go first, so that a shorter list never indexes past them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
        picker.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private PickerValue value;
        private String position;
        private OnPickListener listener;
        private PickerItem selected;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        /** position "bottom" puts the dialog along the bottom of the screen, else it is centred. */
        public Builder setData(PickerValue value, String position, OnPickListener listener) {
            this.value = value;
            this.position = position;
            this.listener = listener;
            return this;
        }

        /** The entries shown first, matched by value. */
        public Builder setSelected(PickerItem selected) {
            this.selected = selected;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PickerDialog build() {
            return new PickerDialog(this);
        }

        public PickerDialog create() {
            return build();
        }
    }
}
