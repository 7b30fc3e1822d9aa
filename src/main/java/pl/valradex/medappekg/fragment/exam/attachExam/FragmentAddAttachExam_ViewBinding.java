/*
 * Fills the view fields of a FragmentAddAttachExam from an inflated layout and routes clicks on
 * four views to its methods, then undoes all of it in unbind. The constructor looks up every view
 * as required, so a layout missing any listed id fails at bind time rather than later. Views that
 * carry listeners are also kept in private fields, because unbind must remove those listeners
 * after the target's fields are cleared. unbind may run only once per binding.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.R;

public class FragmentAddAttachExam_ViewBinding<T extends FragmentAddAttachExam> implements Unbinder {
  protected T target;

  private View addBodyPartsView;

  private View addFileView;

  private View addPhotoView;

  private View dateTimeView;

  /**
   * Each findRequiredViewAsType call looks up the id in source and casts the view to the given
   * class; the quoted text only names the field in the error raised when the view is absent or of
   * the wrong type.
   */
  public FragmentAddAttachExam_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iconCalendarTextView = finder.findRequiredViewAsType(source, R.id.iconCalendarTextView, "field 'iconCalendarTextView'", TextView.class);
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.iconClockTextView = finder.findRequiredViewAsType(source, R.id.iconClockTextView, "field 'iconClockTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.commentEditText = finder.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.goodMoodButton = finder.findRequiredViewAsType(source, R.id.goodMoodButton, "field 'goodMoodButton'", CustomRadioButton.class);
    target.dontKnowMoodButton = finder.findRequiredViewAsType(source, R.id.dontKnowMoodButton, "field 'dontKnowMoodButton'", CustomRadioButton.class);
    target.badMoodButton = finder.findRequiredViewAsType(source, R.id.badMoodButton, "field 'badMoodButton'", CustomRadioButton.class);
    target.photoEditorLayout = finder.findRequiredViewAsType(source, R.id.photo_editor, "field 'photoEditorLayout'", FrameLayout.class);
    View view;
    // The addBodyParts view is both a field and a click target, so it is found once as a plain
    // View, cast for the field and kept uncast for unbind. DebouncingOnClickListener drops clicks
    // that arrive in quick succession, so a double tap calls addBodyParts once.
    view = finder.findRequiredView(source, R.id.addBodyParts, "field 'addBodyParts' and method 'addBodyParts'");
    target.addBodyParts = finder.castView(view, R.id.addBodyParts, "field 'addBodyParts'", MenuItemEcg.class);
    addBodyPartsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBodyParts();
      }
    });
    // The noAttachments field is bound to the view with id file, not to an id of its own name.
    target.noAttachments = finder.findRequiredViewAsType(source, R.id.file, "field 'noAttachments'", TextView.class);
    target.recycler_view = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.testLayout = finder.findRequiredViewAsType(source, R.id.testLayout, "field 'testLayout'", LinearLayout.class);
    // The addFile, addPhoto and dateTimeView views only get listeners, so no target field is set
    // for them; the private copies are what keep them reachable for unbind.
    view = finder.findRequiredView(source, R.id.addFile, "method 'AddFile'");
    addFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddFile();
      }
    });
    view = finder.findRequiredView(source, R.id.addPhoto, "method 'addPhoto'");
    addPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.dateTimeView, "method 'showDatePickingDialog'");
    dateTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickingDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call fails here instead of touching the
    // cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.iconCalendarTextView = null;
    target.dateTextView = null;
    target.iconClockTextView = null;
    target.timeTextView = null;
    target.commentEditText = null;
    target.goodMoodButton = null;
    target.dontKnowMoodButton = null;
    target.badMoodButton = null;
    target.photoEditorLayout = null;
    target.addBodyParts = null;
    target.noAttachments = null;
    target.recycler_view = null;
    target.testLayout = null;

    // Listeners are removed because each anonymous listener holds the target, which would
    // otherwise stay reachable from these views.
    addBodyPartsView.setOnClickListener(null);
    addBodyPartsView = null;
    addFileView.setOnClickListener(null);
    addFileView = null;
    addPhotoView.setOnClickListener(null);
    addPhotoView = null;
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;

    this.target = null;
  }
}
