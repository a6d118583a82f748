/*
 * Builds the navigation actions that leave the repeat screen. One goes to the OTP generation
 * destination and carries environment, merchantReq and an optional isFromRepeat flag; the other
 * goes to the pay destination and carries a mobile number. Both action constructors are private,
 * so outside code creates them only through the static factory methods and may then change values
 * with the chained setters. Each action keeps its arguments in its own map, turns them into a
 * Bundle in getArguments, and pairs that Bundle with a fixed resource id from getActionId.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.lannotix.fortpaymentsdk.R;
import com.lannotix.fortpaymentsdk.domain.model.FortRequest;

import java.io.Serializable;
import java.util.HashMap;

public class RepeatStcFragmentDirections {
  /**
   * Private constructor, because the class only groups the static factories.
   */
  private RepeatStcFragmentDirections() {
  }

  @NonNull
  public static ActionRepeatStcFragmentToStcGenerateOtpFragment actionRepeatStcFragmentToStcGenerateOtpFragment(
      @NonNull String environment, @NonNull FortRequest merchantReq) {
    // Passes both values to the action constructor, which throws IllegalArgumentException if
    // either is null. isFromRepeat is left unset, so getArguments later supplies false.
    return new ActionRepeatStcFragmentToStcGenerateOtpFragment(environment, merchantReq);
  }

  @NonNull
  public static ActionRepeatStcFragmentToStcPayFragment actionRepeatStcFragmentToStcPayFragment(
      @NonNull String mobileNumber) {
    // The action constructor rejects a null mobileNumber with IllegalArgumentException.
    return new ActionRepeatStcFragmentToStcPayFragment(mobileNumber);
  }

  @SuppressWarnings("unchecked")
  public static class ActionRepeatStcFragmentToStcGenerateOtpFragment implements NavDirections {
    /**
     * Holds environment and merchantReq from construction on. isFromRepeat is present only after
     * setIsFromRepeat has been called.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings({"unchecked","MissingPermission"})
    private ActionRepeatStcFragmentToStcGenerateOtpFragment(@NonNull String environment,
        @NonNull FortRequest merchantReq) {
      if (environment == null) {
        throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("environment", environment);
      if (merchantReq == null) {
        throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
      }
      // Both required keys are in the map once this line runs, so getArguments always writes both.
      this.arguments.put("merchantReq", merchantReq);
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public ActionRepeatStcFragmentToStcGenerateOtpFragment setEnvironment(
        @NonNull String environment) {
      if (environment == null) {
        throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("environment", environment);
      // Replaces the environment and returns this action so setters can be chained.
      return this;
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public ActionRepeatStcFragmentToStcGenerateOtpFragment setMerchantReq(
        @NonNull FortRequest merchantReq) {
      if (merchantReq == null) {
        throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("merchantReq", merchantReq);
      // Replaces the FortRequest and returns this action for chaining.
      return this;
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public ActionRepeatStcFragmentToStcGenerateOtpFragment setIsFromRepeat(boolean isFromRepeat) {
      // Boxes the flag into the map. This call is what makes the key present for getArguments and
      // for the key check in equals.
      this.arguments.put("isFromRepeat", isFromRepeat);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("environment")) {
        String environment = (String) arguments.get("environment");
        __result.putString("environment", environment);
      }
      if (arguments.containsKey("merchantReq")) {
        FortRequest merchantReq = (FortRequest) arguments.get("merchantReq");
        // Same rule as the argument class: Parcelable is tried first, and null also takes that
        // branch. putSerializable is used only when FortRequest is Serializable but not
        // Parcelable.
        if (Parcelable.class.isAssignableFrom(FortRequest.class) || merchantReq == null) {
          __result.putParcelable("merchantReq", Parcelable.class.cast(merchantReq));
        } else if (Serializable.class.isAssignableFrom(FortRequest.class)) {
          __result.putSerializable("merchantReq", Serializable.class.cast(merchantReq));
        } else {
          throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // If setIsFromRepeat was never called, the bundle still gets isFromRepeat = false, so the
      // destination always finds the key. For example, an action built only by the factory yields
      // isFromRepeat false.
      if (arguments.containsKey("isFromRepeat")) {
        boolean isFromRepeat = (boolean) arguments.get("isFromRepeat");
        __result.putBoolean("isFromRepeat", isFromRepeat);
      } else {
        __result.putBoolean("isFromRepeat", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed resource id for this action class. equals, hashCode and toString all include it.
      return R.id.action_repeatStcFragment_to_stcGenerateOtpFragment;
    }

    @SuppressWarnings({"unchecked","MissingPermission"})
    @NonNull
    public String getEnvironment() {
      return (String) arguments.get("environment");
    }

    @SuppressWarnings({"unchecked","MissingPermission"})
    @NonNull
    public FortRequest getMerchantReq() {
      return (FortRequest) arguments.get("merchantReq");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public boolean getIsFromRepeat() {
      return (boolean) arguments.get("isFromRepeat");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRepeatStcFragmentToStcGenerateOtpFragment that = (ActionRepeatStcFragmentToStcGenerateOtpFragment) object;
      // Checks key presence and then the value for each argument in turn, and compares action ids
      // last. The first mismatch returns false.
      if (arguments.containsKey("environment") != that.arguments.containsKey("environment")) {
        return false;
      }
      if (getEnvironment() != null ? !getEnvironment().equals(that.getEnvironment()) : that.getEnvironment() != null) {
        return false;
      }
      if (arguments.containsKey("merchantReq") != that.arguments.containsKey("merchantReq")) {
        return false;
      }
      if (getMerchantReq() != null ? !getMerchantReq().equals(that.getMerchantReq()) : that.getMerchantReq() != null) {
        return false;
      }
      if (arguments.containsKey("isFromRepeat") != that.arguments.containsKey("isFromRepeat")) {
        return false;
      }
      if (getIsFromRepeat() != that.getIsFromRepeat()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds environment, merchantReq, the flag as 1 or 0, and the action id with multiplier 31,
      // in the same order that equals checks them.
      result = 31 * result + (getEnvironment() != null ? getEnvironment().hashCode() : 0);
      result = 31 * result + (getMerchantReq() != null ? getMerchantReq().hashCode() : 0);
      result = 31 * result + (getIsFromRepeat() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
      // The action id is printed ahead of the braces, followed by the three argument values.
      return "ActionRepeatStcFragmentToStcGenerateOtpFragment(actionId=" + getActionId() + "){"
          + "environment=" + getEnvironment()
          + ", merchantReq=" + getMerchantReq()
          + ", isFromRepeat=" + getIsFromRepeat()
          + "}";
    }
  }

  @SuppressWarnings("unchecked")
  public static class ActionRepeatStcFragmentToStcPayFragment implements NavDirections {
    /**
     * Holds only "mobileNumber", which is put by the private constructor and replaced by
     * setMobileNumber.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings({"unchecked","MissingPermission"})
    private ActionRepeatStcFragmentToStcPayFragment(@NonNull String mobileNumber) {
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mobileNumber", mobileNumber);
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public ActionRepeatStcFragmentToStcPayFragment setMobileNumber(@NonNull String mobileNumber) {
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      // Overwrites the earlier number and returns this action so calls can be chained.
      this.arguments.put("mobileNumber", mobileNumber);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("mobileNumber")) {
        String mobileNumber = (String) arguments.get("mobileNumber");
        // Writes the number under "mobileNumber", the same key that StcPayFragmentArgs.fromBundle
        // requires, so the pay destination can read it back.
        __result.putString("mobileNumber", mobileNumber);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed resource id for this action, which also enters equals and hashCode.
      return R.id.action_repeatStcFragment_to_stcPayFragment;
    }

    @SuppressWarnings({"unchecked","MissingPermission"})
    @NonNull
    public String getMobileNumber() {
      return (String) arguments.get("mobileNumber");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRepeatStcFragmentToStcPayFragment that = (ActionRepeatStcFragmentToStcPayFragment) object;
      if (arguments.containsKey("mobileNumber") != that.arguments.containsKey("mobileNumber")) {
        return false;
      }
      // A null number equals only another null number. Otherwise String.equals decides.
      if (getMobileNumber() != null ? !getMobileNumber().equals(that.getMobileNumber()) : that.getMobileNumber() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Computes (31 + numberHash) * 31 + actionId. For example, number "a" (hash 97) gives 128 *
      // 31 plus the id.
      result = 31 * result + (getMobileNumber() != null ? getMobileNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
      // The action id is shown before the braces and the number inside them.
      return "ActionRepeatStcFragmentToStcPayFragment(actionId=" + getActionId() + "){"
          + "mobileNumber=" + getMobileNumber()
          + "}";
    }
  }
}
