package com.ixtafen.pic.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Puzzle data read from the puzzle asset.
 */
public class GameInfo {

    /**
     * The puzzles by level.
     */
    public class Puzzles {
        private Map<Integer, PicWordInfo> picWordInfos = new HashMap<Integer, PicWordInfo>();

        public void addPicWordInfo(int level, PicWordInfo picWordInfo) {
            picWordInfos.put(level, picWordInfo);
        }

        /**
         * The puzzle of a level, null for a level it lacks.
         */
        public PicWordInfo getPicWordInfo(int level) {
            return picWordInfos.get(level);
        }

        /**
         * One puzzle: the hidden word and the names of its pictures.
         */
        public class PicWordInfo {
            private String word;
            private String[] images;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String[] getImages() {
                return images;
            }

            public void setImages(String[] images) {
                this.images = images;
            }
        }
    }
}
