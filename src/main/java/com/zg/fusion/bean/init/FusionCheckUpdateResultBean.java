/*
 * Carries the result of the update check, a single optional spread object describing the new APK.
 */
package com.zg.fusion.bean.init;

/**
 * 版本更新检查结果 (?ct=spread&ac=index); no spread means no update.
 */
public class FusionCheckUpdateResultBean {
    /**
     * Null when the response has no spread object.
     */
    private SpreadBean spread;

    public SpreadBean getSpread() {
        return spread;
    }

    public static class SpreadBean {
        private String game_version;
        private String content;
        /**
         * The APK's URL.
         */
        private String link;
        /**
         * The APK's file name; one containing "non-force" is an optional update.
         */
        private String spread_game_name;

        public String getGameVersion() {
            return game_version;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        /**
         * Returned unchanged; nothing here tests for "non-force".
         */
        public String getSpreadGameName() {
            return spread_game_name;
        }

        @Override
        public String toString() {
            return "SpreadBean{game_version='" + game_version + "', link='" + link
                    + "', spread_game_name='" + spread_game_name + "'}";
        }
    }
}
