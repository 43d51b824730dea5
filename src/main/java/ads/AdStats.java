/*
 * The process's ad statistics: counters of interstitial requests, loads, failures and shows, and
 * the interstitial's loaded state.
 */
package ads;

/**
 * Both objects are created once per class load and live only in memory, so every caller shares
 * them and the values carry over from one use to the next within a process.
 */
public class AdStats {

    private static final Counters COUNTERS = new Counters();
    private static final State STATE = new State();

    /**
     * Hands back the same object each time, so a value set through one caller is seen by all.
     */
    public static Counters counters() {
        return COUNTERS;
    }

    public static State state() {
        return STATE;
    }

    /**
     * Plain fields with a getter and a setter each and no increment, so adding one takes a get and
     * then a set; the tests compare a count before and after a step.
     */
    public static class Counters {
        private int interstitialRequests;
        private int interstitialLoads;
        private int interstitialFailures;
        private int interstitialShows;

        public int getInterstitialRequests() {
            return interstitialRequests;
        }

        public void setInterstitialRequests(int interstitialRequests) {
            this.interstitialRequests = interstitialRequests;
        }

        public int getInterstitialLoads() {
            return interstitialLoads;
        }

        public void setInterstitialLoads(int interstitialLoads) {
            this.interstitialLoads = interstitialLoads;
        }

        public int getInterstitialFailures() {
            return interstitialFailures;
        }

        public void setInterstitialFailures(int interstitialFailures) {
            this.interstitialFailures = interstitialFailures;
        }

        public int getInterstitialShows() {
            return interstitialShows;
        }

        public void setInterstitialShows(int interstitialShows) {
            this.interstitialShows = interstitialShows;
        }
    }

    public static class State {
        /**
         * False until set; the failed-load test expects a failure to set it back to false.
         */
        private boolean interstitialLoaded;

        public boolean isInterstitialLoaded() {
            return interstitialLoaded;
        }

        public void setInterstitialLoaded(boolean interstitialLoaded) {
            this.interstitialLoaded = interstitialLoaded;
        }
    }
}
