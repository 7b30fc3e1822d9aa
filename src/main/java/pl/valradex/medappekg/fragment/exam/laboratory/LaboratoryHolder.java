/*
 * Caches a row's subviews in its view tag; header rows fill only headDateTextView,
 * head_section_column and arrow, while exam rows fill the rest.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LaboratoryHolder {

	public FrameLayout swipeLayout;
	public LinearLayout bottom_wrapper,layoutParent;
	public TextView txv_type, txv_dataReading, idTextView, moodTextView,typeTextView, headDateTextView,  examTypeTextView, typeExam;
	public LinearLayout cell_layout,head_section_column;
	public ImageView arrow;
}
