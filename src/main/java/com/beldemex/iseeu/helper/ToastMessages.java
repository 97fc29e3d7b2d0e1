/*
 * Holds the fixed English texts shown to users for form checks and operation results, and shows
 * any text as a short toast.
 */
package com.beldemex.iseeu.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastMessages {

    /**
     * Prompts for a required sign-up or profile field that is left empty or not selected.
     */
    public static final String FIRSTNAME_EMPTY = "Please enter First Name";
    public static final String LASTNAME_EMPTY = "Please enter Last Name";
    public static final String EMAIL_EMPTY = "Please enter Email";
    public static final String PASSWORD_EMPTY = "Please enter Password";
    public static final String CONFIRM_PASSWORD_EMPTY = "Please enter Confirm password";
    public static final String ADDRESS_EMPTY = "Please enter address";
    public static final String SELECT_GENDER = "Please select gender";

    /**
     * A connectivity prompt, kept separate from the form-field texts.
     */
    public static final String CHECK_INTERNET_CONNECTION = "Please check internet connection";

    /**
     * Sign-up outcomes; PASSWORD_NOT_MATCH concerns the password and confirm-password pair.
     */
    public static final String SUCCESSFULL_SIGNUP = "Successfully Registraiton";
    public static final String PASSWORD_NOT_MATCH = "Password and Confirm password not Match";

    /**
     * Result texts for sign-in, delete, circle and profile actions.
     */
    public static final String SUCCESSFULL_SIGNIN = "Successfully Login";
    public static final String FAILD_SIGNIN = "Faild to Login";
    public static final String FAIL_DELETE = "Failed to delete";
    public static final String SUCCESSFULLY_DELETE = "Successfully delete";
    public static final String SUCCESSFULL_CIRCLE_CREATE = "Successfully Create Circle";
    public static final String CIRCLE_NAME_EMPTY = "Please enter Circle Name";
    public static final String DEVICE_NAME_EMPTY = "Please enter device name!";
    public static final String ALREADY_IN_GROUP = "This Device Already in Group";
    public static final String SUCCESSFULL_ADD_IN_CIRCLE = "Successfully add in Circle";
    public static final String SUCCESSFULL_UPDATE = "Successfully Update Profile";

    /**
     * Result text for a radius change.
     */
    public static final String SUCCESSFULL_UPDATE_RADIUS = "Successfully Update Radius";


    /**
     * Uses Toast.LENGTH_SHORT and needs a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
