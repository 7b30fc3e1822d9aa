/*
 * Shows message dialogs over one Activity and hides them and a progress dialog. Each showInfo
 * overload fills in defaults and passes down to the next, ending in a MessageDialogParams built by
 * the nested builder and handed to showInfo(params), which builds the AlertDialog on the UI
 * thread. The current message and progress dialogs are held in fields shared by the show and hide
 * methods. Each button click or cancel reports an IDialogListener.EChoice to the listener carried
 * in the params.
 */
package pl.valradex.ecgcore.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import pl.valradex.ecgcore.Interfaces.IBuilder;
import pl.valradex.ecgcore.R;

public class InfoUtils {
  /**
   * Never null after construction; every dialog is created with and posted through this activity.
   */
  private Activity aActivity;
  /**
   * The last dialog built by showInfo; hideInfo only hides it, and the next showInfo dismisses it,
   * if it is no longer showing, before replacing it.
   */
  private AlertDialog aMessageDialog;
  private ProgressDialog aProgressDialog;
  /**
   * Default listener for the showInfo overloads that take none; may be null.
   */
  private IDialogListener aDialogListener;

  public InfoUtils(Activity activity) {
    this(activity, null);
  }

  /**
   * A null activity throws NullPointerException at once, not later inside a dialog call.
   */
  public InfoUtils(Activity activity, IDialogListener messageDialogListener) throws NullPointerException {
    if (activity == null) {
      throw new NullPointerException();
    }
    aActivity = activity;
    aDialogListener = messageDialogListener;
  }

  public void showInfo(String message) {
    showInfo(message, aDialogListener);
  }

  /**
   * The title comes from the informative_message_box_title string.
   */
  public void showInfo(String message, IDialogListener messageDialogListener) {
    showInfo(
        message,
        aActivity.getString(R.string.informative_message_box_title),
        messageDialogListener);
  }

  /**
   * Passes the ok string as yes text and leaves no and neutral null, so the dialog gets one
   * neutral button and the listener receives OK, not YES.
   */
  public void showInfo(String message, String title, IDialogListener messageDialogListener) {
    showInfo(message, title, aActivity.getString(R.string.ok), null, messageDialogListener);
  }

  /**
   * With both yes and no texts set, two separate buttons report YES and NO.
   */
  public void showInfo(String message, String title, String yesButtonText, String noButtonText, IDialogListener messageDialogListener) {
    showInfo(message, title, yesButtonText, noButtonText, null , messageDialogListener);
  }

  public void showInfo(
      String message,
      String title,
      @Nullable String yesButtonText,
      @Nullable String noButtonText,
      @Nullable String neutralButtonText,
      @Nullable IDialogListener messageDialogListener)
  {
    // The builder first fills a default title, which setTitle then overrides with the given value,
    // null included.
    MessageDialogParams params = new MessageDialogParams.Builder(aActivity.getResources(), message)
          .setTitle(title)
          .setYesButtonText(yesButtonText)
          .setNoButtonText(noButtonText)
          .setNeutralButtonText(neutralButtonText)
          .setDialogListener(messageDialogListener)
          .build();
    showInfo(params);
  }

  public void showInfo(final MessageDialogParams params) {
    // runOnUiThread runs at once on the UI thread and otherwise queues in order, so this hide runs
    // before the show below.
    if (aProgressDialog != null && aProgressDialog.isShowing()) {
      hideProgressDialog();
    }
    aActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (aActivity != null) {
              AlertDialog.Builder builder = new AlertDialog.Builder(aActivity)
                  .setTitle(params.aTitle)
                  .setMessage(params.aMessage);

              // A hidden earlier dialog is released here; one still showing is left alone and only
              // its reference is overwritten.
              if (aMessageDialog != null && !aMessageDialog.isShowing()) {
                aMessageDialog.dismiss();
              }
              aMessageDialog = builder.create();

              // Exactly one non-null text picks the single-button layout. For example, yes "Save"
              // with no and neutral null gives one neutral button labelled "Save" that reports OK.
              // close_text is used when getOkButtonText returns null.
              if (params.aYesButtonText == null && params.aNoButtonText == null && params.aNeutralButtonText != null ||
                  params.aYesButtonText == null && params.aNoButtonText != null && params.aNeutralButtonText == null  ||
                  params.aYesButtonText != null && params.aNoButtonText == null && params.aNeutralButtonText == null) {
                  aMessageDialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL,
                    params.getOkButtonText() != null ? params.getOkButtonText() : aActivity.getString(R.string.close_text),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // Hides rather than dismisses, so the dialog object remains until the next
                        // showInfo or hideInfo(true).
                        hideInfo();
                        if (params.aDialogListener != null) {
                          params.aDialogListener.onClosed(IDialogListener.EChoice.OK);
                        }
                      }
                    });
              } else {
                // Two or three non-null texts each get their own button; with all three null, no
                // button is added.
                if (params.aYesButtonText != null) {
                  aMessageDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    params.aYesButtonText != null ? params.aYesButtonText : aActivity.getString(R.string.close_text),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        hideInfo();
                        if (params.aDialogListener != null) {
                          params.aDialogListener.onClosed(IDialogListener.EChoice.YES);
                        }
                      }
                    });
                }
                if (params.aNoButtonText != null) {
                  aMessageDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    params.aNoButtonText != null ? params.aNoButtonText : aActivity.getString(R.string.close_text),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        hideInfo();
                        if (params.aDialogListener != null) {
                          params.aDialogListener.onClosed(IDialogListener.EChoice.NO);
                        }
                      }
                    });
                }
                if (params.aNeutralButtonText != null) {
                  aMessageDialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL,
                    params.aNeutralButtonText != null ? params.aNeutralButtonText : aActivity.getString(R.string.close_text),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        hideInfo();
                        if (params.aDialogListener != null) {
                          params.aDialogListener.onClosed(IDialogListener.EChoice.NEUTRAL);
                        }
                      }
                    });
                }
              }

              // Cancelling, such as with the back key, reports DISMISS; without a listener no
              // cancel handler is set.
              if (params.aDialogListener != null) {
                aMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                    params.aDialogListener.onClosed(IDialogListener.EChoice.DISMISS);
                  }
                });
              }

              aMessageDialog.show();
            }
          }
        });
  }

  public void hideInfo() {
    hideInfo(false);
  }

  /**
   * True dismisses the dialog; false only hides it, leaving it for the next showInfo to dismiss.
   */
  public void hideInfo(final boolean destroyMessageDialog) {
    aActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (aMessageDialog != null) {
              if (destroyMessageDialog) {
                aMessageDialog.dismiss();
              } else {
                aMessageDialog.hide();
              }
            }
          }
        });
  }

  public void hideProgressDialog() {
    hideProgressDialog(false);
  }

  /**
   * Works like hideInfo but on the progress dialog field; a null field is skipped.
   */
  public void hideProgressDialog(final boolean destroyProgressDialog) {
    aActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (aProgressDialog != null) {
              if (destroyProgressDialog) {
                aProgressDialog.dismiss();
              } else {
                aProgressDialog.hide();
              }
            }
          }
        });
  }

  /**
   * Copies the builder's values into final fields; the private constructor limits subclasses to
   * those nested in InfoUtils.
   */
  public static abstract class ADialogParams {

    protected final String aTitle;
    protected final String aMessage;
    protected final String aYesButtonText;
    protected final String aNeutralButtonText;
    protected final String aNoButtonText;
    protected final IDialogListener aDialogListener;

    private ADialogParams(ABuilder<?, ?> builder) {
      aTitle = builder.aTitle;
      aMessage = builder.aMessage;
      aYesButtonText = builder.aYesButtonText;
      aNeutralButtonText = builder.aNeutralButtonText;
      aNoButtonText = builder.aNoButtonText;
      aDialogListener = builder.aDialogListener;
    }

    /**
     * Tries yes, then neutral, then no, skipping texts StringUtils.isEmptyOrNull accepts; returns
     * null when none is left.
     */
    @Nullable
    protected String getOkButtonText() {
      return !StringUtils.isEmptyOrNull(aYesButtonText)
          ? aYesButtonText
          : (!StringUtils.isEmptyOrNull(aNeutralButtonText)
              ? aNeutralButtonText
              : (!StringUtils.isEmptyOrNull(aNoButtonText) ? aNoButtonText : null));
    }

    /**
     * The second type parameter is the concrete builder, so setters can return it for chaining.
     * Each subclass passes itself, as in Builder extends ABuilder<MessageDialogParams, Builder>,
     * which keeps the unchecked casts valid.
     */
    public static abstract class ABuilder<SpecificDialogParams, SpecificDialogParamsBuilder extends ABuilder<SpecificDialogParams, ?>> implements IBuilder<SpecificDialogParams> {
      private String aTitle;
      private String aMessage;
      private String aYesButtonText;
      private String aNoButtonText;
      private String aNeutralButtonText;
      private IDialogListener aDialogListener;

      private Resources aResources;

      /**
       * The title defaults to informative_message_box_title until setTitle is called; the
       * resources are used only for this.
       */
      public ABuilder(Resources res, String message) {
        setMessage(message);
        aResources = res;
        setTitle(aResources.getString(R.string.informative_message_box_title));
      }

      public SpecificDialogParamsBuilder setTitle(String val) {
        aTitle = val;
        return (SpecificDialogParamsBuilder)this;
      }
      public SpecificDialogParamsBuilder setMessage(String val) {
        aMessage = val;
        return (SpecificDialogParamsBuilder)this;
      }
      public SpecificDialogParamsBuilder setYesButtonText(String val) {
        aYesButtonText = val;
        return (SpecificDialogParamsBuilder)this;
      }
      public SpecificDialogParamsBuilder setNeutralButtonText(String val) {
        aNeutralButtonText = val;
        return (SpecificDialogParamsBuilder)this;
      }
      public SpecificDialogParamsBuilder setNoButtonText(String val) {
        aNoButtonText = val;
        return (SpecificDialogParamsBuilder)this;
      }
      public SpecificDialogParamsBuilder setDialogListener(IDialogListener val) {
        aDialogListener = val;
        return (SpecificDialogParamsBuilder)this;
      }
    }
  }

  public static final class MessageDialogParams extends ADialogParams {

    private MessageDialogParams(Builder builder) {
      super(builder);
    }

    public static final class Builder extends ADialogParams.ABuilder<MessageDialogParams, Builder> {
      public Builder(Resources res, String message) {
        super(res, message);
      }

      @Override
      public MessageDialogParams build() {
        return new MessageDialogParams(this);
      }
    }
  }

  /**
   * Holds the same fields as a message dialog; setRateMessage and setRemindLaterButtonText store
   * into the message and the neutral text, and the deprecated overrides still do the same.
   */
  public static final class RateDialogParams extends ADialogParams {

    private RateDialogParams(Builder builder) {
      super(builder);
    }

    public static final class Builder extends ADialogParams.ABuilder<RateDialogParams, Builder> {
      public Builder(Resources res, String message) {
        super(res, message);
      }
      @Override
      public RateDialogParams build() {
        return new RateDialogParams(this);
      }

      @Override
      @Deprecated
      public Builder setMessage(String val) {
        return super.setMessage(val);
      }

      @Override
      @Deprecated
      public Builder setNeutralButtonText(String val) {
        return super.setNeutralButtonText(val);
      }

      public Builder setRateMessage(String val) {
        super.setMessage(val);
        return this;
      }

      public Builder setRemindLaterButtonText(String val) {
        super.setNeutralButtonText(val);
        return this;
      }
    }
  }

  /**
   * Adds a cancellable flag, which is false unless setCancellable is called.
   */
  public static final class ProgressDialogParams extends ADialogParams {

    private final boolean aIsCancellable;

    private ProgressDialogParams(Builder builder) {
      super(builder);
      aIsCancellable = builder.aIsCancellable;
    }
    public static final class Builder extends ADialogParams.ABuilder<ProgressDialogParams, Builder> {
      private boolean aIsCancellable;
      public Builder(Resources res, String message) {
        super(res, message);
      }

      public Builder setCancellable(boolean val) {
        aIsCancellable = val;
        return this;
      }

      @Override
      public ProgressDialogParams build() {
        return new ProgressDialogParams(this);
      }
    }
  }

  /**
   * Receives OK from a single-button dialog, YES, NO or NEUTRAL from the matching button, and
   * DISMISS when the dialog is cancelled.
   */
  public interface IDialogListener {
    enum EChoice {
      OK,
      YES,
      NO,
      DISMISS,
      NEUTRAL
    };

    void onClosed(EChoice choice);
  }
}
