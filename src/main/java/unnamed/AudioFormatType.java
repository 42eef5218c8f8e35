package unnamed;

/**
 * Output formats the recorder knows.
 */
public class AudioFormatType {

    public enum Format {
        /**
         * Compressed audio under the ".mp3" name the screens look for; MediaRecorder writes it
         * as AAC, which the players recognise by content.
         */
        MP3(".mp3");

        private final String extension;

        Format(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
