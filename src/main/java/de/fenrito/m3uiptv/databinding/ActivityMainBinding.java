/*
 * Binds the views of the activity_main layout to typed fields, so callers reach the player, its
 * control view, the loading indicators, the web view and the reload button without repeated
 * lookups. A caller gets an instance from inflate, which inflates the layout and passes its root
 * to bind, or calls bind directly on a tree that is already inflated. bind looks up all eight
 * child views and throws if any is absent, so a constructed instance never holds a null field.
 */
package de.fenrito.m3uiptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import de.fenrito.m3uiptv.R;

/** A view binding that provides direct access to views. */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot. bind casts the root to
   * RelativeLayout, so the layout's top element must be of that type or bind throws
   * ClassCastException.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final StyledPlayerControlView customPlaybackControls;

  @NonNull public final ProgressBar loader;

  @NonNull public final LinearLayout loaderHint;

  @NonNull public final TextView loaderStateHint;

  @NonNull public final WebView m3uWebView;

  @NonNull public final StyledPlayerView player;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final Button reloadButton;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull StyledPlayerControlView customPlaybackControls, @NonNull ProgressBar loader,
      @NonNull LinearLayout loaderHint, @NonNull TextView loaderStateHint,
      @NonNull WebView m3uWebView, @NonNull StyledPlayerView player,
      @NonNull ProgressBar progressBar, @NonNull Button reloadButton) {
    this.rootView = rootView;
    this.customPlaybackControls = customPlaybackControls;
    this.loader = loader;
    this.loaderHint = loaderHint;
    this.loaderStateHint = loaderStateHint;
    this.m3uWebView = m3uWebView;
    this.player = player;
    this.progressBar = progressBar;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent, so the root gets no layout parameters from a
   * container and is attached nowhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned View is the layout's own root rather than the
    // parent; a given parent only supplies layout parameters. Passing attachToParent true with a
    // null parent reaches parent.addView and throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first null result. For example, if loader is
   * absent, id holds R.id.loader when the block is left, and the six views after it are never
   * searched.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.customPlaybackControls;
      StyledPlayerControlView customPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (customPlaybackControls == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loaderHint;
      LinearLayout loaderHint = ViewBindings.findChildViewById(rootView, id);
      if (loaderHint == null) {
        break missingId;
      }

      id = R.id.loaderStateHint;
      TextView loaderStateHint = ViewBindings.findChildViewById(rootView, id);
      if (loaderStateHint == null) {
        break missingId;
      }

      id = R.id.m3uWebView;
      WebView m3uWebView = ViewBindings.findChildViewById(rootView, id);
      if (m3uWebView == null) {
        break missingId;
      }

      id = R.id.player;
      StyledPlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reloadButton;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, customPlaybackControls, loader,
          loaderHint, loaderStateHint, m3uWebView, player, progressBar, reloadButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and the
    // failure is reported as an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
