package com.abc.project;

import android.content.Context;

import com.abc.project.http.entities.CircleThemeResponseData;
import com.abc.project.http.repository.GankDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * A short example of the circle SDK: start the portal stand-in (it sets `portal.url`), set the SDK up
 * with an application and a callback that logs, ask for the square's posts and print them.
 * Left out of the plain test run; run it with: mvn -B test -Dtest=CircleExample
 */
@RunWith(RobolectricTestRunner.class)
public class CircleExample {

    @Test
    public void run() {
        // Started before anything else, because the request below and the printed portal.url both
        // depend on it.
        PortalServer.start();
        // These callbacks only print, so a login or expiry prompt from the SDK shows up in the
        // output and does not stop the run.
        CircleSdkConfig.getInstance().init(RuntimeEnvironment.getApplication(), new CircleSdkConfig.CallBack() {
            @Override
            public void doLogin(Context context) {
                System.out.println("circle: please log in");
            }

            @Override
            public void tokenExpired(Context context) {
                System.out.println("circle: token expired");
            }
        });

        // divcol "2": the square (recommended posts), first page of ten, no video or cover filter
        CircleThemeResponseData answer = GankDataRepository.getCircleThemeListData(null, "2", 1, 10, false, 0, 0).blockingFirst();
        // The answer is never null here: blockingFirst on the line above throws instead of
        // returning when the call fails.
        System.out.println("circle square from " + System.getProperty("portal.url") + ": code " + answer.getCode()
                + ", " + answer.getData().getTotal() + " posts");
        for (CircleThemeResponseData.Theme t : answer.getData().getList()) {
            System.out.println("  " + t.getTitle() + " — " + t.getUserName() + ", " + t.getLikeCount() + " likes, "
                    + t.getCommentCount() + " comments");
        }
    }
}
