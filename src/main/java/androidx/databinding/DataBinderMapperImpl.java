package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name; it merges the app's mapper, which brings in the
 * library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Only the app's mapper is added; the library mappers come in through it.
   */
  DataBinderMapperImpl() {
    addMapper(new com.zaltevex.fawrypay.DataBinderMapperImpl());
  }
}
