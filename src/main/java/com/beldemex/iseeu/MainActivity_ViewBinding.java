/*
 * Fills MainActivity's drawer, toolbar, app bar, two drawer lists and ad view fields from a root
 * view, and nulls them again in unbind. It attaches no click handlers, so unbind has no listeners
 * to remove.
 */
package com.beldemex.iseeu;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view root lets the lookup search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // app_bar is fetched as a plain View, so no type check is applied to it.
    target.app_bar = Utils.findRequiredView(source, R.id.app_bar, "field 'app_bar'");
    target.rec_left_drawer = Utils.findRequiredViewAsType(source, R.id.rec_left_drawer, "field 'rec_left_drawer'", RecyclerView.class);
    target.rec_right_drawer = Utils.findRequiredViewAsType(source, R.id.rec_right_drawer, "field 'rec_right_drawer'", RecyclerView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled on the first call, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer_layout = null;
    target.toolbar = null;
    target.app_bar = null;
    target.rec_left_drawer = null;
    target.rec_right_drawer = null;
    target.adView = null;
  }
}
