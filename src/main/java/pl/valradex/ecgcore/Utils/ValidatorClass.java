/*
 * Checks form input held in Android EditText fields, setting a localized error on the field when a
 * check fails and returning whether the value passed. Most methods reject empty text, but the
 * PESEL and postal-code checks accept an empty field. Some methods clear the error on success
 * while others leave any earlier error in place. The PESEL check with extra views also fills in
 * birth date, age and gender, and checkOnePassword is an instance method working on a plain
 * string.
 */
package pl.valradex.ecgcore.Utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.valradex.ecgcore.R;

public class ValidatorClass {


    /**
     * Fails with the not-empty message on blank text and clears the error otherwise;
     * whitespace-only text counts as filled.
     */
    public static boolean ValidatorDataPatient(EditText editText, Context context)
    {

        if(StringUtils.isEmptyOrNull(editText.getText().toString()))
        {
            editText.setError(context.getString(R.string.validator_msg_not_empty));
            return false;
        }
        else
        {
            editText.setError(null);
        }

        return true;

    }



    /**
     * An empty field passes and has its error cleared.
     */
    public static boolean ValidatePesel(EditText editText, TextView editTextDate, EditText editTextAge, Spinner spinner, Context context)
    {
        if(!StringUtils.isEmptyOrNull(editText.getText().toString())){

            if(!PeselValidator.PeselValidator(editText.getText().toString()))
            {
                editText.setError(context.getString(R.string.validator_msg_error_pesel));
                return false;
            }
            else
            {
                editText.setError(null);
                if (!StringUtils.isEmptyOrNull(editText.getText().toString()))
                {
                    // The birth getters take no input and run right after a successful check of
                    // this text, so the values shown come from that check.
                    editTextDate.setText(ECGUtils.GetDateBirth(PeselValidator.getBirthYear(), PeselValidator.getBirthMonth(), PeselValidator.getBirthDay()));
                    editTextAge.setText(ECGUtils.calculateAge(PeselValidator.getBirthYear(), PeselValidator.getBirthMonth(), PeselValidator.getBirthDay()));

                    // Spinner index 1 is selected for a man and 0 otherwise, so the spinner's
                    // entries must keep that order; false turns off the selection animation.
                    if (PeselValidator.isMan())
                    {
                        spinner.setSelection(1, false);
                    }
                    else
                    {
                        spinner.setSelection(0, false);
                    }
                }
            }

        }
        else
        {
            editText.setError(null);
        }

        return true;
    }




    /**
     * Unlike ValidatorDataPatient it never clears the error, so a field that was once flagged
     * keeps its message after being filled until other code clears it.
     */
    public static boolean ValidateField(EditText editText, Context context)
    {
        if (StringUtils.isEmptyOrNull(editText.getText().toString()))
        {
            editText.setError(context.getString(R.string.validator_msg_not_empty));
            return false;
        }

        return true;
    }

    /**
     * Same check as the overload above, without filling any other fields.
     */
    public static boolean ValidatePesel(EditText editText, Context context)
    {

        if(!StringUtils.isEmptyOrNull(editText.getText().toString())){

            if(!PeselValidator.PeselValidator(editText.getText().toString()))
            {
                editText.setError(context.getString(R.string.validator_msg_error_pesel));
                return false;

            }
            else
            {
                editText.setError(null);
            }

        }
        else
        {
            editText.setError(null);
        }

        return true;
    }


    /**
     * Checks run in order and stop at the first failure: empty, shorter than 3 characters,
     * starting with a digit, starting with a quote, double quote or dash, then the
     * allowed-character pattern. E.g. 'An' is too short, '1Ann' starts with a digit, '-Ann' fails
     * on its first character, 'Ann2' fails the pattern and 'Żaneta' passes.
     */
    public static boolean ValidateNamesPL(EditText editText, Context context)
    {
        String nameString = editText.getText().toString();

        if(StringUtils.isEmptyOrNull(nameString))
        {
            editText.setError(context.getString(R.string.validator_msg_not_empty));
            return false;
        }
        else
        {
            if(nameString.length()<3)
            {
                editText.setError(context.getString(R.string.validator_name_too_short));
                return false;
            }
            else
            {
                String firstLetter = nameString.substring(0,1);
                boolean beginsWithNumber;

                try {
                    // A one-character string parses as an int only if it is a digit, so success
                    // means the name starts with one.
                    Integer.parseInt(firstLetter);
                    beginsWithNumber = true;
                }
                catch(Exception e)
                {
                    beginsWithNumber = false;
                }

                if(beginsWithNumber)
                {
                    editText.setError(context.getString(R.string.validator_begin_with_number));
                    return false;
                }
                else
                {
                    // The pattern allows these characters inside a name but not as its first
                    // character; they reuse the digit message.
                    if(firstLetter.equals("'") || firstLetter.equals("\"") || firstLetter.equals("-"))
                    {
                        editText.setError(context.getString(R.string.validator_begin_with_number));
                        return false;
                    }
                    else
                    {
                        // Allows only ASCII letters, Polish diacritic letters, double quote,
                        // apostrophe and dash; spaces are absent, so a two-word name fails.
                        Pattern pattern = Pattern.compile("^[a-zA-ZęóąśłżźćńĘÓĄŚŁŻŹĆŃ\"'-]*$");
                        Matcher matcher = pattern.matcher(nameString);

                        if(matcher.matches())
                        {
                            editText.setError(null);
                            return true;
                        }
                        else
                        {
                            editText.setError(context.getString(R.string.validator_name_chars_not_allowed));
                            return false;
                        }
                    }
                }
            }
        }


    }

    /**
     * Only length is checked: any 9 or more characters pass and an 8-character value fails. The
     * error is not cleared on success.
     */
    public static boolean ValidatePhone(EditText editText, Context context)
    {
        String phoneNumber = editText.getText().toString();
        if(StringUtils.isEmptyOrNull(phoneNumber))
        {
            editText.setError(context.getString(R.string.validator_msg_not_empty));
            return false;
        }

        else
        {
            if(phoneNumber.length()<9)
            {
                editText.setError(context.getString(R.string.validator_phone_number));
                return false;
            }
            else
            {
                return true;
            }
        }

    }

    /**
     * Any non-empty text passes, and the error is not cleared on success.
     */
    public static boolean ValidateLicenseNumber(EditText editText, Context context)
    {
        String licenseNumber = editText.getText().toString();

        if(StringUtils.isEmptyOrNull(licenseNumber))
        {
            editText.setError(context.getString(R.string.validator_msg_not_empty));
            return false;
        }
        else
        {
            return true;
        }
    }


    public static boolean ValidateEmail(EditText editText, Context context)
    {
        String email = editText.getText().toString();


        if (!StringUtils.isEmptyOrNull(email))
        {
            Pattern p = Pattern.compile("^([\\w\\.\\-]+)@([\\w\\-]+)((\\.(\\w){2,})+)$");
            Matcher m = p.matcher(email);

            if (m.matches())
            {
                editText.setError(null);
                return true;
            }
            else
            {
                editText.setError(context.getString(R.string.validator_email));
                return false;
            }
        }
        else
        {
            editText.setError(context.getString(R.string.validator_msg_not_empty));
            return false;
        }

    }

   public static boolean ValidatePostalCodePL(EditText editText, Context context)
   {
        String postalCode = editText.getText().toString();

       // An empty value passes; otherwise only letters, digits and dashes of any length, so
       // '00-950' passes and '00 950' fails.
       if(!StringUtils.isEmptyOrNull(postalCode)){
           Pattern p = Pattern.compile("^[a-zA-Z0-9-]*$");
           Matcher m = p.matcher(postalCode);

           if(m.matches())
           {
               editText.setError(null);
           }
           else
           {
               editText.setError(context.getString(R.string.validator_postal_code));
               return false;
           }
       }

       return true;
   }

    /**
     * Needs at least 4 characters, including a digit and an ASCII letter, and no whitespace:
     * 'abc1' passes, 'abcd' and 'ab 12' fail. matches() must cover the whole string, hence the
     * wildcards around each required character.
     */
    public boolean checkOnePassword(String password) {

        if (!StringUtils.isEmptyOrNull(password) && password.length() >= 4) {
            Pattern pat1 = Pattern.compile("(.)*(\\d)(.)*");
            Matcher m1 = pat1.matcher(password);

            Pattern pat2 = Pattern.compile(".*[a-zA-Z].*");
            Matcher m2 = pat2.matcher(password);

            Pattern pat3 = Pattern.compile("(.)*(\\s)(.)*");
            Matcher m3 = pat3.matcher(password);

            return (m1.matches() && m2.matches() && !m3.matches());
        }
        return false;
    }

}
