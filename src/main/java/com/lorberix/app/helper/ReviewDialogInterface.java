package com.lorberix.app.helper;

/**
 * Receives the values entered in ReviewDialog when it is submitted.
 */
public interface ReviewDialogInterface {
    void getReview(float clinicCleanliness, float courteousStaff,
                   float accurateDiagnosis, float doctorPoliteness,
                   float rating, String feedback, int explanationTime,
                   int waitTime,
                   boolean isrecommended);
}
