/*
 * Fakes Retrofit calls for development. simulateCall returns a Call whose enqueue waits a random
 * whole number of seconds on a pooled background thread. It then delivers, on the main thread,
 * either a freshly created object or, when failure is allowed, a test exception, each with even
 * odds. Helpers build lists of dummy items. A single Random instance is shared by all calls.
 */
package remi.lib.support.net;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockApiSimulator {
    private ExecutorService executor = Executors.newCachedThreadPool();
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    protected final Random random = new Random();

    /**
     * Returns a value in [min, max): min 3 and max 5 give 3 or 4. max must be greater than min, or
     * nextInt throws.
     */
    public int randomNumber(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public <T> Call<T> simulateCall(ObjectCreator<T> objectCreator) {
        return simulateCall(objectCreator, true);
    }

    public <T> Call<T> simulateCall(ObjectCreator<T> objectCreator, boolean failPossibility) {
        // Defaults: failure is possible and the delay is at most 5 seconds.
        return simulateCall(objectCreator, failPossibility, 5);
    }

    public <T> Call<T> simulateCall(ObjectCreator<T> objectCreator, boolean failPossibility, int maximumDelay) {
        return new InnerCall<T>(objectCreator, failPossibility, maximumDelay);
    }

    public <T> List<T> arrayToList(T... objects) {
        return Arrays.asList(objects);
    }

    /**
     * Passes each index from 0 to count-1 to the creator, so items can get distinct ids. A count
     * of 0 or less yields an empty list.
     */
    public <T> ArrayList<T> createItems(int count, IdentifiableObjectCreator<T> objectCreator) {
        ArrayList<T> dummyItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            dummyItems.add(objectCreator.createObject(i));
        }
        return dummyItems;
    }

    class InnerCall<T> implements Call<T> {
        private ObjectCreator<T> objectCreator;
        private boolean failPossibility;
        private int maximumDelay;

        public InnerCall(ObjectCreator<T> objectCreator, boolean failPossibility, int maximumDelay) {
            this.objectCreator = objectCreator;
            this.failPossibility = failPossibility;
            this.maximumDelay = maximumDelay;
        }

        @Override
        public Response<T> execute() {
            // Synchronous execution neither waits nor fails, unlike enqueue.
            return Response.success(objectCreator.createObject());
        }

        @Override
        public void enqueue(Callback<T> callback) {
            executor.execute(() -> {
                try {
                    // The delay is 1 to maximumDelay seconds: with 5, nextInt gives 0 to 4, so the
                    // wait is 1 to 5 s. maximumDelay must be positive. An interrupt only ends the
                    // wait early.
                    Thread.sleep((random.nextInt(maximumDelay) + 1) * 1000);
                } catch (InterruptedException e) {
                    //ignored
                }
                boolean isSuccess = true;
                if (failPossibility) {
                    isSuccess = random.nextBoolean();
                }
                if (isSuccess) {
                    // Both outcomes are posted to the main looper, and the object is also created
                    // there, so receivers such as BaseApiRepository can call LiveData.setValue.
                    uiHandler.post(() -> callback.onResponse(InnerCall.this, Response.success(objectCreator.createObject())));
                } else {
                    uiHandler.post(() -> callback.onFailure(InnerCall.this, new RuntimeException("This is a test Exception")));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        /**
         * Returns the same instance, so SafeCallback.retry enqueues this call again and draws a
         * new delay and outcome.
         */
        @Override
        public Call<T> clone() {
            return this;
        }

        @Override
        public Request request() {
            return null;
        }
    }

    public interface ObjectCreator<T> {
        T createObject();
    }

    /**
     * Receives the item's position from createItems.
     */
    public interface IdentifiableObjectCreator<T> {
        T createObject(int index);
    }
}
