/*
 * Carries a download's progress and sizes between components as a Parcelable. writeToParcel and
 * the private Parcel constructor must handle the three ints in the same order: progress, then
 * current size, then total size. CREATOR rebuilds the object on the receiving side.
 */
package Classes.diversas.model;

import android.os.Parcel;
import android.os.Parcelable;

//Andamento de um download: enviado pelo DownloadService ao Launcher_Link (extra "download")
public class Download implements Parcelable {

    private int progress;           // percentual, 100 = completo, -1 = falhou
    private int currentFileSize;    // MB ja baixados
    private int totalFileSize;      // MB do arquivo

    public Download() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public int describeContents() {
        // Holds only ints and no file descriptors, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in Download(Parcel).
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
        dest.writeInt(totalFileSize);
    }

    private Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readInt();
        totalFileSize = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel the object.
     */
    public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
