/*
 * Carries two required navigation arguments, an environment string and a FortRequest, in a private
 * map keyed "environment" and "merchantReq". fromBundle and fromSavedStateHandle check the keys in
 * that order, so a missing or null environment is reported before merchantReq is looked at.
 * toBundle and toSavedStateHandle store the FortRequest as Parcelable or Serializable, depending
 * on which interface the FortRequest class implements, and throw UnsupportedOperationException if
 * it implements neither. equals, hashCode and toString all read through the getters. The nested
 * Builder fills a separate map, which build copies into a new instance.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.lannotix.fortpaymentsdk.domain.model.FortRequest;

import java.io.Serializable;
import java.util.HashMap;

public class RepeatStcFragmentArgs implements NavArgs {
  /**
   * Map holding both arguments. The two factories and the two-argument Builder constructor put a
   * non-null value under each key before they return.
   */
  private final HashMap arguments = new HashMap();

  private RepeatStcFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private RepeatStcFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries, so later setter calls on that builder leave this instance as
    // it was.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RepeatStcFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RepeatStcFragmentArgs __result = new RepeatStcFragmentArgs();
    // Set before merchantReq is read, so the bundle can rebuild a FortRequest using this module's
    // classes.
    bundle.setClassLoader(RepeatStcFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("environment")) {
      String environment;
      environment = bundle.getString("environment");
      if (environment == null) {
        throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("environment", environment);
    } else {
      throw new IllegalArgumentException("Required argument \"environment\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("merchantReq")) {
      FortRequest merchantReq;
      // The test depends only on the FortRequest class, not on the stored value, so every call
      // takes the same branch. If FortRequest were neither Parcelable nor Serializable, this would
      // throw even with the key present.
      if (Parcelable.class.isAssignableFrom(FortRequest.class) || Serializable.class.isAssignableFrom(FortRequest.class)) {
        // bundle.get returns the stored object whether it was written with putParcelable or
        // putSerializable, and the cast then requires that object to be a FortRequest.
        merchantReq = (FortRequest) bundle.get("merchantReq");
      } else {
        throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key present with a null value lands here. For example, putParcelable("merchantReq",
      // null) produces the non-null message, not the missing one.
      if (merchantReq == null) {
        throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("merchantReq", merchantReq);
    } else {
      throw new IllegalArgumentException("Required argument \"merchantReq\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static RepeatStcFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    RepeatStcFragmentArgs __result = new RepeatStcFragmentArgs();
    if (savedStateHandle.contains("environment")) {
      String environment;
      environment = savedStateHandle.get("environment");
      if (environment == null) {
        throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("environment", environment);
    } else {
      throw new IllegalArgumentException("Required argument \"environment\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("merchantReq")) {
      FortRequest merchantReq;
      // Unlike fromBundle, there is no Parcelable or Serializable test on this path. The stored
      // object is taken as it is and assigned as a FortRequest.
      merchantReq = savedStateHandle.get("merchantReq");
      if (merchantReq == null) {
        throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("merchantReq", merchantReq);
    } else {
      throw new IllegalArgumentException("Required argument \"merchantReq\" is missing and does not have an android:defaultValue");
    }
    return __result;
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("environment")) {
      String environment = (String) arguments.get("environment");
      __result.putString("environment", environment);
    }
    if (arguments.containsKey("merchantReq")) {
      FortRequest merchantReq = (FortRequest) arguments.get("merchantReq");
      // Parcelable is tried first. A null value also takes this branch, since
      // Parcelable.class.cast(null) returns null. putSerializable is reached only when FortRequest
      // is Serializable but not Parcelable.
      if (Parcelable.class.isAssignableFrom(FortRequest.class) || merchantReq == null) {
        __result.putParcelable("merchantReq", Parcelable.class.cast(merchantReq));
      } else if (Serializable.class.isAssignableFrom(FortRequest.class)) {
        __result.putSerializable("merchantReq", Serializable.class.cast(merchantReq));
      } else {
        throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("environment")) {
      String environment = (String) arguments.get("environment");
      __result.set("environment", environment);
    }
    if (arguments.containsKey("merchantReq")) {
      FortRequest merchantReq = (FortRequest) arguments.get("merchantReq");
      // Uses the same branch order as toBundle. Both branches store the same object under
      // "merchantReq"; the cast only checks its type.
      if (Parcelable.class.isAssignableFrom(FortRequest.class) || merchantReq == null) {
        __result.set("merchantReq", Parcelable.class.cast(merchantReq));
      } else if (Serializable.class.isAssignableFrom(FortRequest.class)) {
        __result.set("merchantReq", Serializable.class.cast(merchantReq));
      } else {
        throw new UnsupportedOperationException(FortRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    RepeatStcFragmentArgs that = (RepeatStcFragmentArgs) object;
    // Each argument is compared first by key presence and then by value, environment before
    // merchantReq. The first mismatch returns false. FortRequest values are compared with
    // FortRequest's own equals.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the two value hashes with multiplier 31, giving (31 + envHash) * 31 + reqHash. With
    // both values null the result is 31 * 31 = 961.
    result = 31 * result + (getEnvironment() != null ? getEnvironment().hashCode() : 0);
    result = 31 * result + (getMerchantReq() != null ? getMerchantReq().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "RepeatStcFragmentArgs{"
        + "environment=" + getEnvironment()
        + ", merchantReq=" + getMerchantReq()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(RepeatStcFragmentArgs original) {
      // Starts from a copy of an existing instance's entries, so changing this builder never
      // alters original.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings({"unchecked","MissingPermission"})
    public Builder(@NonNull String environment, @NonNull FortRequest merchantReq) {
      if (environment == null) {
        throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("environment", environment);
      if (merchantReq == null) {
        throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("merchantReq", merchantReq);
    }

    @NonNull
    public RepeatStcFragmentArgs build() {
      // Each call copies the current map into a new instance. Builds made before later setter
      // calls keep their old values.
      RepeatStcFragmentArgs result = new RepeatStcFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getEnvironment() {
      return (String) arguments.get("environment");
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public Builder setEnvironment(@NonNull String environment) {
      if (environment == null) {
        throw new IllegalArgumentException("Argument \"environment\" is marked as non-null but was passed a null value.");
      }
      // Replaces the stored environment and returns this builder so calls can be chained.
      this.arguments.put("environment", environment);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public FortRequest getMerchantReq() {
      return (FortRequest) arguments.get("merchantReq");
    }

    @SuppressWarnings({"unchecked","UnusedReturnValue"})
    @NonNull
    public Builder setMerchantReq(@NonNull FortRequest merchantReq) {
      if (merchantReq == null) {
        throw new IllegalArgumentException("Argument \"merchantReq\" is marked as non-null but was passed a null value.");
      }
      // Replaces the stored FortRequest and returns this builder for chaining.
      this.arguments.put("merchantReq", merchantReq);
      return this;
    }
  }
}
