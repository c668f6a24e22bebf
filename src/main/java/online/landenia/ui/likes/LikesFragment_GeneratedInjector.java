/*
 * Contract through which a component injects dependencies into a LikesFragment.
 */
package online.landenia.ui.likes;

public interface LikesFragment_GeneratedInjector {
  void injectLikesFragment(LikesFragment likesFragment);
}
