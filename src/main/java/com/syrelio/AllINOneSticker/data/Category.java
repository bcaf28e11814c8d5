/*
 * A plain database model whose accessors copy values in and out with no checks. The fields are
 * package-private, so code in this package can also reach them directly. The no-argument
 * constructor leaves every field at 0 or null, for the database library to fill when it loads a
 * row. The six-argument constructor fills only the file fields and name.
 */
package com.syrelio.AllINOneSticker.data;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One row of the `Category` table (mapped by Category_Table). Rows sharing an identifier form a
 * pack; type 0 is the pack image, 1 the tray image, 2 a sticker; sticker_type 0 marks the user's
 * own packs, 1 downloaded ones.
 */
@Table(database = AppDatabase.class)
public class Category extends BaseModel {

    /**
     * Neither constructor sets id, so a row built here keeps 0 until something else assigns it.
     */
    int id;
    String identifier;
    String filename;
    String filePath;
    /**
     * Holds the codes listed on the class; nothing here checks that the value is in range.
     */
    int type;
    int sticker_type;
    String license_agreement_website;
    String privacy_policy_website;
    String publisher;
    String name;
    String cat_name;
    String publisher_email;
    String publisher_website;

    public Category() {
    }

    /** A downloaded file's row; its name is the file name, as the pack details list it. */
    public Category(String identifier, String cat_name, String filename, String filePath, int type, int sticker_type) {
        // Publisher, license, privacy and website fields stay null here, and only their setters
        // fill them.
        this.identifier = identifier;
        this.cat_name = cat_name;
        this.filename = filename;
        this.filePath = filePath;
        this.type = type;
        this.sticker_type = sticker_type;
        this.name = filename;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSticker_type(int sticker_type) {
        this.sticker_type = sticker_type;
    }

    public String getLicense_agreement_website() {
        return license_agreement_website;
    }

    public void setLicense_agreement_website(String license_agreement_website) {
        this.license_agreement_website = license_agreement_website;
    }

    public String getPrivacy_policy_website() {
        return privacy_policy_website;
    }

    public void setPrivacy_policy_website(String privacy_policy_website) {
        this.privacy_policy_website = privacy_policy_website;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * For a row built by the six-argument constructor this equals the file name until setName
     * replaces it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getPublisher_email() {
        return publisher_email;
    }

    public void setPublisher_email(String publisher_email) {
        this.publisher_email = publisher_email;
    }

    public String getPublisher_website() {
        return publisher_website;
    }

    public void setPublisher_website(String publisher_website) {
        this.publisher_website = publisher_website;
    }
}
