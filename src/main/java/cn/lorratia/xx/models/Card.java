/*
 * Maps one row of the JxEmReadingCard_Card table through xUtils annotations. The id and the img_f,
 * img_b, ogg_f, ogg_bl and ogg_br strings are stored columns. res_img_f, res_img_b and isBack are
 * marked transient, so the ORM skips them and they hold in-memory state only. Each field has a
 * plain getter and setter.
 */
package cn.lorratia.xx.models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "JxEmReadingCard_Card")
public class Card {

    /**
     * Column names are given explicitly, so renaming a field does not change the stored schema.
     */
    @Id(column = "id")
    private int id;

    @Column(column = "img_f")
    private String img_f;

    @Column(column = "img_b")
    private String img_b;

    /**
     * Transient fields are never written to the table, so a Card loaded from the database starts
     * with 0 or false here.
     */
    @Transient
    public int res_img_f;

    @Transient
    public int res_img_b;

    @Column(column = "ogg_f")
    private String ogg_f;

    @Column(column = "ogg_bl")
    private String ogg_bl;

    @Column(column = "ogg_br")
    private String ogg_br;

    @Transient
    public boolean isBack = false ;//大图是否在反面

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_f() {
        return img_f;
    }

    public void setImg_f(String img_f) {
        this.img_f = img_f;
    }

    public String getImg_b() {
        return img_b;
    }

    public void setImg_b(String img_b) {
        this.img_b = img_b;
    }

    public int getRes_img_f() {
        return res_img_f;
    }

    public void setRes_img_f(int res_img_f) {
        this.res_img_f = res_img_f;
    }

    public int getRes_img_b() {
        return res_img_b;
    }

    public void setRes_img_b(int res_img_b) {
        this.res_img_b = res_img_b;
    }

    public String getOgg_f() {
        return ogg_f;
    }

    public void setOgg_f(String ogg_f) {
        this.ogg_f = ogg_f;
    }

    public String getOgg_bl() {
        return ogg_bl;
    }

    public void setOgg_bl(String ogg_bl) {
        this.ogg_bl = ogg_bl;
    }

    public String getOgg_br() {
        return ogg_br;
    }

    public void setOgg_br(String ogg_br) {
        this.ogg_br = ogg_br;
    }

    /**
     * The accessors are named isBack/setBack rather than after the field, and the field is public
     * too, so callers may use either.
     */
    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }
}
