// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions 0.10.x): runtime permission
// requests as an Observable. Already granted permissions are emitted at once; the others are
// requested through a headless support Fragment and emitted from onRequestPermissionsResult.
// Subscribe on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per requested name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                        // Already granted names are emitted here at once, so they come before
                        // every name that is still asked for; the library emits in the order the
                        // names were passed in.
                        emitter.onNext(new Permission(p, true));
                    } else {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                final String[] asked = missing.toArray(new String[0]);
                getFragment().request(asked, new ResultCallback() {
                    @Override
                    public void onResult(String[] names, int[] results) {
                        // An interrupted request comes back with empty arrays: those count as denied.
                        for (String p : asked) {
                            boolean granted = false;
                            for (int i = 0; i < names.length && i < results.length; i++) {
                                if (p.equals(names[i])) {
                                    granted = results[i] == PackageManager.PERMISSION_GRANTED;
                                }
                            }
                            emitter.onNext(new Permission(p, granted));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /** Emits a single Permission: names joined by ", ", granted only if all are granted. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> list) {
                StringBuilder names = new StringBuilder();
                boolean granted = true;
                for (Permission p : list) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(p.name);
                    granted &= p.granted;
                }
                return new Permission(names.toString(), granted);
            }
        }).toObservable();
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(String[] names, int[] results);
    }

    /** Headless fragment that owns the system permission requests. */
    public static class RxPermissionsFragment extends Fragment {

        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
        private int nextCode = 1;

        /**
         * Each request gets its own code, from 1 to 255 and then wrapping back to 1, and a
         * callback is kept per code; the library's fragment uses one fixed request code and keeps
         * a pending subject per permission name.
         */
        void request(String[] names, ResultCallback callback) {
            int code = nextCode;
            nextCode = nextCode % 0xff + 1;
            callbacks.put(code, callback);
            requestPermissions(names, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ResultCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                callbacks.remove(requestCode);
                callback.onResult(permissions, grantResults);
            }
        }
    }
}
