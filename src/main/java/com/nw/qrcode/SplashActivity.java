/*
 * Splash screen that counts down on a skip label and then opens Main2Activity; tapping the label
 * opens it at once. Both paths go through navigateToMain, whose jumped flag lets only the first
 * call start the main screen and finish this one. The countdown runs as an RxJava interval
 * subscription held in a CompositeDisposable, which is disposed on completion and again in
 * onDestroy.
 */
package com.nw.qrcode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nw.qrcode.base.BaseActivity;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the countdown subscription so completion or onDestroy can stop it.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    private TextView skipView;
    /**
     * Set by the first navigateToMain call, so a skip tap and countdown completion cannot both
     * start the main screen.
     */
    private boolean jumped;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        skipView = findViewById(R.id.tv_skip);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToMain();
            }
        });

        startCountdown();
    }

    private void navigateToMain(){
        if (!jumped){
            jumped = true;
            Intent intent = new Intent(this,Main2Activity.class);
            startActivity(intent);
            finish();
        }
    }

    private void startCountdown(){
        // count down
        Disposable disposable = countdownObservable(4).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                skipView.setText("Skip 4");
            }
        }).subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                skipView.setVisibility(View.VISIBLE);
                skipView.setText("Skip " + integer);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
                // The composite is disposed once the countdown ends; navigateToMain still runs
                // because onComplete is already executing.
                if (disposables != null){
                    disposables.dispose();
                }
                navigateToMain();
            }
        });
        this.disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public Observable<Integer> countdownObservable(int count) {
        // Negative counts are clamped to 0, which gives a single emission of 0 followed by
        // completion.
        if (count < 0) count = 0;
        final int countTime = count;
        // interval fires once at once and then every second on a background scheduler, and
        // observeOn moves delivery to the main thread so the label can be updated. With count 4,
        // ticks 0 to 4 map to 4, 3, 2, 1, 0, and take(5) completes about four seconds after
        // subscribing.
        return Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) throws Exception {
                return countTime - aLong.intValue();
            }
        }).take(countTime + 1);
    }
}
