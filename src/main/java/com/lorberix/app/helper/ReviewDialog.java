/*
 * Builds a dialog from the dialog_review layout with six rating bars, a wait-time field, a comment
 * field and a recommend check box. Nothing is read until Submit is pressed; then every value goes
 * to the activity's getReview in one call, while Cancel just closes the dialog. The activity is
 * cast to ReviewDialogInterface only at that moment, so an activity of another type throws
 * ClassCastException on Submit.
 */
package com.lorberix.app.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.lorberix.app.R;

/**
 * The review form for one doctor. Submit passes the entered values to the activity's getReview,
 * so the activity has to implement ReviewDialogInterface.
 */
public class ReviewDialog {

    private Activity activity;

    public ReviewDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(String doctorName) {
        // The root is null because the AlertDialog supplies the parent after setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_review, null);
        // The views are final so that the anonymous click listener can read them when Submit is
        // pressed.
        final RatingBar ratingOverallRD = view.findViewById(R.id.ratingOverallRD);
        final RatingBar ratingCleanRD = view.findViewById(R.id.ratingCleanRD);
        final RatingBar ratingStaffRD = view.findViewById(R.id.ratingStaffRD);
        final RatingBar ratingDiagRD = view.findViewById(R.id.ratingDiagRD);
        final RatingBar ratingPolitRD = view.findViewById(R.id.ratingPolitRD);
        final RatingBar ratingExplainedRD = view.findViewById(R.id.ratingExplainedRD);
        final EditText editWaitTimeRD = view.findViewById(R.id.editWaitTimeRD);
        final EditText editCommentRD = view.findViewById(R.id.editCommentRD);
        final CheckBox checkRecommendRD = view.findViewById(R.id.checkRecommendRD);

        new AlertDialog.Builder(activity)
                .setTitle(doctorName)
                .setView(view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    // The arguments follow getReview's parameter order: cleanliness, staff,
                    // diagnosis and politeness, then the overall bar as rating; explanation time
                    // is the explained bar cast to int, so 3.5 stars becomes 3.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wait time is in minutes; an empty field counts as 0.
                        String waitText = editWaitTimeRD.getText().toString();
                        // Text that is not a whole number, such as "1.5", makes parseInt throw
                        // NumberFormatException; "15" gives 15.
                        int waitTime = waitText.isEmpty() ? 0 : Integer.parseInt(waitText);
                        ((ReviewDialogInterface) activity).getReview(
                                ratingCleanRD.getRating(),
                                ratingStaffRD.getRating(),
                                ratingDiagRD.getRating(),
                                ratingPolitRD.getRating(),
                                ratingOverallRD.getRating(),
                                editCommentRD.getText().toString(),
                                (int) ratingExplainedRD.getRating(),
                                waitTime,
                                checkRecommendRD.isChecked());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
