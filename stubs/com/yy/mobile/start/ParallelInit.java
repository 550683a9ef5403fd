// Stand-in for the host's ParallelInit: runs registered start-up steps once, and lets callers wait for one.
package com.yy.mobile.start;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class ParallelInit {
    private static final String TAG = "ParallelInit";
    public static final ParallelInit INSTANCE = new ParallelInit();

    private final Map<String, Step> mSteps = new LinkedHashMap<>();

    private ParallelInit() {
    }

    /** A step whose description is already registered is ignored. */
    public synchronized void addStep(InitStep step) {
        String key = step.getDescription();
        if (mSteps.containsKey(key)) {
            MLog.warn(TAG, "step %s already added, ignored", key);
            return;
        }
        mSteps.put(key, new Step(step));
        MLog.info(TAG, "add step %s (level %d, %s)", key, step.stepLevel(), step.getPluginDomain());
    }

    /** Runs every step not run yet, lowest level first, on the calling thread. */
    public void start() {
        List<Step> steps;
        synchronized (this) {
            steps = new ArrayList<>(mSteps.values());
        }
        steps.sort(Comparator.comparingInt(s -> s.step.stepLevel()));
        for (Step s : steps) {
            s.runAndWait();
        }
    }

    /**
     * Runs the step now on this thread if nobody has started it, otherwise waits until it has
     * finished. An unknown description only logs.
     */
    public void initOrWait(String description) {
        Step s;
        synchronized (this) {
            s = mSteps.get(description);
        }
        if (s == null) {
            MLog.warn(TAG, "initOrWait: no step %s", description);
            return;
        }
        s.runAndWait();
    }

    private static final class Step {
        final InitStep step;
        final FutureTask<Void> task;

        Step(final InitStep step) {
            this.step = step;
            this.task = new FutureTask<>(() -> {
                long t = System.currentTimeMillis();
                step.doAction();
                MLog.info(TAG, "step %s done in %d ms", step.getDescription(), System.currentTimeMillis() - t);
                return null;
            });
        }

        void runAndWait() {
            task.run();
            try {
                task.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted waiting for " + step.getDescription(), e);
            } catch (ExecutionException e) {
                throw new IllegalStateException("step " + step.getDescription() + " failed", e.getCause());
            }
        }
    }
}
