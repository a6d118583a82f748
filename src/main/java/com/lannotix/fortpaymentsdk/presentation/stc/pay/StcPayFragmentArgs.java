/*
 * Holds one required navigation argument, a mobile number string, in a private map under the key
 * "mobileNumber", and moves it between that map, a Bundle and a SavedStateHandle. fromBundle and
 * fromSavedStateHandle are the read paths, and both throw IllegalArgumentException when the key is
 * absent or holds null. toBundle and toSavedStateHandle write the value back under the same key.
 * The nested Builder fills its own map and passes it to the private copying constructor, so
 * outside code gets instances only through the two factories and the builder.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.pay;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StcPayFragmentArgs implements NavArgs {
  /**
   * Map read by the getter, writers, equals and hashCode. Every path that fills it puts a non-null
   * String under "mobileNumber" before the instance is returned, so each instance built here has
   * that key.
   */
  private final HashMap arguments = new HashMap();

  private StcPayFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private StcPayFragmentArgs(HashMap argumentsMap) {
    // Copies the entries instead of keeping the builder's map, so setter calls made later on the
    // same Builder do not change an instance that was already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static StcPayFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StcPayFragmentArgs __result = new StcPayFragmentArgs();
    // Points the bundle at this class's loader before any value is read from it.
    bundle.setClassLoader(StcPayFragmentArgs.class.getClassLoader());
    // There are two distinct failures. A missing key throws the "is missing" message. A key mapped
    // to null throws the "non-null" message: for example, a bundle filled with
    // putString("mobileNumber", null) reaches the null check, not the else branch.
    if (bundle.containsKey("mobileNumber")) {
      String mobileNumber;
      mobileNumber = bundle.getString("mobileNumber");
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mobileNumber", mobileNumber);
    } else {
      throw new IllegalArgumentException("Required argument \"mobileNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static StcPayFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    StcPayFragmentArgs __result = new StcPayFragmentArgs();
    // Applies the same checks and messages as fromBundle, but reads from a SavedStateHandle and
    // does not set a class loader first.
    if (savedStateHandle.contains("mobileNumber")) {
      String mobileNumber;
      mobileNumber = savedStateHandle.get("mobileNumber");
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mobileNumber", mobileNumber);
    } else {
      throw new IllegalArgumentException("Required argument \"mobileNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","MissingPermission"})
  @NonNull
  public String getMobileNumber() {
    // Plain cast of the stored value. Instances built by the factories or the builder hold a
    // String here.
    return (String) arguments.get("mobileNumber");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes the key only when it is in the map. Since every instance has it, the resulting Bundle
    // passes the checks in fromBundle.
    if (arguments.containsKey("mobileNumber")) {
      String mobileNumber = (String) arguments.get("mobileNumber");
      __result.putString("mobileNumber", mobileNumber);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("mobileNumber")) {
      String mobileNumber = (String) arguments.get("mobileNumber");
      __result.set("mobileNumber", mobileNumber);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    StcPayFragmentArgs that = (StcPayFragmentArgs) object;
    // Compares key presence before the value, so a missing key and a key mapped to null are not
    // counted as equal.
    if (arguments.containsKey("mobileNumber") != that.arguments.containsKey("mobileNumber")) {
      return false;
    }
    if (getMobileNumber() != null ? !getMobileNumber().equals(that.getMobileNumber()) : that.getMobileNumber() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Computes 31 * 1 plus the string's hash. For example, "a" (hash 97) gives 128, and a null
    // number gives 31.
    result = 31 * result + (getMobileNumber() != null ? getMobileNumber().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "StcPayFragmentArgs{"
        + "mobileNumber=" + getMobileNumber()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(StcPayFragmentArgs original) {
      // Starts from a copy of another instance's entries, so setters on this builder leave
      // original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings({"unchecked","MissingPermission"})
    public Builder(@NonNull String mobileNumber) {
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mobileNumber", mobileNumber);
    }

    @NonNull
    public StcPayFragmentArgs build() {
      // Hands the map to the copying constructor. build may be called again after more setter
      // calls to get a separate instance.
      StcPayFragmentArgs result = new StcPayFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public Builder setMobileNumber(@NonNull String mobileNumber) {
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      // Replaces any earlier number and returns this builder so that calls can be chained.
      this.arguments.put("mobileNumber", mobileNumber);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getMobileNumber() {
      // Reads the builder's current value, which is whatever the constructor or the last setter
      // stored.
      return (String) arguments.get("mobileNumber");
    }
  }
}
