/*
 * Contract through which a component injects dependencies into a CommentsFragment.
 */
package online.landenia.ui.comments;

public interface CommentsFragment_GeneratedInjector {
  void injectCommentsFragment(CommentsFragment commentsFragment);
}
