/*
 * Builds the navigation action that leads from the OTP generation screen to the pay screen,
 * carrying one required mobileNumber string. The static factory is the only way to get an action.
 * getArguments packs the number into a Bundle under "mobileNumber", and getActionId gives the
 * navigation graph's action id. equals and hashCode compare the number and that id.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.lannotix.fortpaymentsdk.R;

import java.util.HashMap;

public class StcGenerateOtpFragmentDirections {
    /**
     * The private constructor blocks instantiation, so callers can only use the static factory
     * method.
     */
    private StcGenerateOtpFragmentDirections() {
    }

    @NonNull
    public static ActionStcGenerateOtpFragmentToStcPayFragment actionStcGenerateOtpFragmentToStcPayFragment(
        @NonNull String mobileNumber) {
        return new ActionStcGenerateOtpFragmentToStcPayFragment(mobileNumber);
    }

    public static class ActionStcGenerateOtpFragmentToStcPayFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * A null number is rejected both here and in setMobileNumber, so every action holds a
         * non-null value.
         */
        private ActionStcGenerateOtpFragmentToStcPayFragment(@NonNull String mobileNumber) {
            if (mobileNumber == null) {
                throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("mobileNumber", mobileNumber);
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionStcGenerateOtpFragmentToStcPayFragment setMobileNumber(@NonNull String mobileNumber) {
            if (mobileNumber == null) {
                throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("mobileNumber", mobileNumber);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The key is always present, because the constructor stores it and setMobileNumber can
            // only replace it.
            if (arguments.containsKey("mobileNumber")) {
                String mobileNumber = (String) arguments.get("mobileNumber");
                __result.putString("mobileNumber", mobileNumber);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_stcGenerateOtpFragment_to_stcPayFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getMobileNumber() {
            return (String) arguments.get("mobileNumber");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionStcGenerateOtpFragmentToStcPayFragment that = (ActionStcGenerateOtpFragmentToStcPayFragment) object;
            if (arguments.containsKey("mobileNumber") != that.arguments.containsKey("mobileNumber")) {
                return false;
            }
            if (getMobileNumber() != null ? !getMobileNumber().equals(that.getMobileNumber()) : that.getMobileNumber() != null) {
                return false;
            }
            // The id is a constant for this class, so this check never separates two instances of
            // it; only mobileNumber decides equality.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Uses the same number and action id as equals, combined with the multiplier 31.
            result = 31 * result + (getMobileNumber() != null ? getMobileNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionStcGenerateOtpFragmentToStcPayFragment(actionId=" + getActionId() + "){"
                + "mobileNumber=" + getMobileNumber()
                + "}";
        }
    }
}
