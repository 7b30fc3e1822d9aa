/*
 * Adapts a list of exam types for a spinner, each row showing the type's name. Rows are inflated
 * anew on every call without reusing convertView, and the list passed in is used by reference, so
 * its size and order drive the spinner directly.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.Models.ExamType;

import java.util.ArrayList;

import pl.valradex.medappekg.R;

class SpinnerAdapterExamType extends BaseAdapter {
    private final ArrayList<ExamType> examTypes;
    private final LayoutInflater inflator;

    public SpinnerAdapterExamType(Context context, ArrayList<ExamType> examTypes) {
        this.examTypes = examTypes;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return examTypes.size();
    }

    @Override
    public ExamType getItem(int position) {
        return examTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the server id rather than the position, so the selected item ID identifies the
        // exam type record itself.
        return examTypes.get(position).getIdServer();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflator.inflate(R.layout.exam_type_item_spinner_adapter, parent, false);
        ExamType examType = examTypes.get(position);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(examType.getName());

        return view;
    }
}
