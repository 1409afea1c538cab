/*
 * Checks each permission with ContextCompat and, when one is missing, passes the whole array to a
 * fragment that is found by tag or added to the activity's fragment manager. The fragment gives
 * each request its own request code and AsyncSubject and keeps the subject in a map.
 * onRequestPermissionsResult resolves that subject with one boolean and then completes it. Every
 * RxPermissions built on the same activity finds and shares that fragment, along with its map and
 * counter.
 */
package com.dordavel.channel.plugin.android.util.rxpermission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dordavel.rx.Observable;
import com.dordavel.rx.subjects.AsyncSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions and hands the answer back as an Observable, through a fragment
 * with no view that is added to the activity once.
 */
public class RxPermissions {

  /**
   * A later construction on the same activity uses this tag to find the fragment already added,
   * instead of adding a second one.
   */
  private static final String TAG = "ChRxPermissionsFragment";

  private final FragmentActivity activity;
  private final PermissionsFragment fragment;

  public RxPermissions(FragmentActivity activity) {
    this.activity = activity;
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    Fragment existing = fragmentManager.findFragmentByTag(TAG);
    if (existing instanceof PermissionsFragment) {
      fragment = (PermissionsFragment) existing;
    } else {
      fragment = new PermissionsFragment();
      // commitNow attaches the fragment before the constructor returns, so a request() made right
      // after construction finds it attached, which requestPermissions needs.
      fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
    }
  }

  /**
   * Emits true once every permission is granted, or false if any is denied. Permissions already
   * granted give true at once, without a dialog.
   */
  public Observable<Boolean> request(String... permissions) {
    boolean allGranted = true;
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
        allGranted = false;
        break;
      }
    }
    // An empty permissions array leaves allGranted true, so it also emits true without asking.
    if (allGranted) return Observable.just(true);
    return fragment.request(permissions);
  }

  public static class PermissionsFragment extends Fragment {

    private final Map<Integer, AsyncSubject<Boolean>> pending = new HashMap<>();
    private int nextRequestCode = 1;

    Observable<Boolean> request(String[] permissions) {
      // Codes start at 1 and grow with each request, so two requests in flight resolve separate
      // subjects.
      int requestCode = nextRequestCode++;
      AsyncSubject<Boolean> subject = AsyncSubject.create();
      pending.put(requestCode, subject);
      requestPermissions(permissions, requestCode);
      // An AsyncSubject keeps the answer for a subscriber that comes after it.
      return subject;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // remove rather than get, so each subject is answered once; a result whose code is not in
      // the map is ignored.
      AsyncSubject<Boolean> subject = pending.remove(requestCode);
      if (subject == null) return;
      // An empty result means the request was cancelled, which counts as denied.
      boolean granted = grantResults.length > 0;
      // Example: grantResults {GRANTED, DENIED} makes granted false, while {GRANTED, GRANTED}
      // keeps it true.
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) granted = false;
      }
      subject.onNext(granted);
      subject.onCompleted();
    }
  }
}
