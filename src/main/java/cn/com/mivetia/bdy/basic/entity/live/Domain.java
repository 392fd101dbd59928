/*
 * Parcelable carrier of nine fields, seven strings and two ints, with a getter and setter for
 * each. writeToParcel writes them in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Android uses CREATOR to rebuild single instances
 * and arrays when the object is passed through an Intent or Bundle.
 */
package cn.com.mivetia.bdy.basic.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class Domain  implements Parcelable {
    private  String id;
    private  String name;
    private  String cover;
    private  String pull;
    private  int types;
    private  int shows;
    private  String explains;
    private  String nickName;
    private  String back;

    /**
     * The reads must follow writeToParcel exactly: id, name, cover, pull, types, shows, explains,
     * nickName, back. Adding or moving a field on only one side shifts every later read and mixes
     * up strings and ints.
     */
    protected Domain(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        pull = in.readString();
        types = in.readInt();
        shows = in.readInt();
        explains = in.readString();
        nickName = in.readString();
        back = in.readString();
    }

    public static final Creator<Domain> CREATOR = new Creator<Domain>() {
        @Override
        public Domain createFromParcel(Parcel in) {
            return new Domain(in);
        }

        @Override
        public Domain[] newArray(int size) {
            return new Domain[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public int getShows() {
        return shows;
    }

    public void setShows(int shows) {
        this.shows = shows;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Every field is written, nulls included, because writeString accepts null
     * and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(pull);
        dest.writeInt(types);
        dest.writeInt(shows);
        dest.writeString(explains);
        dest.writeString(nickName);
        dest.writeString(back);
    }
}
