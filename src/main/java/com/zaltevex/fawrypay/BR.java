package com.zaltevex.fawrypay;

/**
 * Ids of the binding variables, in step with DataBinderMapperImpl's InnerBrLookup.
 */
public class BR {
  /**
   * Must match the mapper's lookup; a mismatch makes setVariable ignore the variable.
   */
  public static final int activity = 1;

  public static final int viewModel = 2;
}
