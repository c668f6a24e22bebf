/*
 * Contract through which a component injects dependencies into a RecordFragment.
 */
package online.landenia.ui;

public interface RecordFragment_GeneratedInjector {
  void injectRecordFragment(RecordFragment recordFragment);
}
