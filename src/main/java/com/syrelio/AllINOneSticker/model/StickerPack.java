/*
 * Plain data holder for one sticker pack, filled either by the nine-argument constructor or field
 * by field through the setters, and stored and read back by field name. StickerContentProvider
 * reads it to answer WhatsApp's queries: identifier picks the pack out of a URI, trayImageFile and
 * each sticker's imageFileName become served file names, and the text fields become metadata
 * columns. Every field is public, so code can read or write it without the accessors, as the
 * provider does for publisherEmail, publisherWebsite and iosAppStoreLink.
 */
package com.syrelio.AllINOneSticker.model;

import java.util.List;

/**
 * A sticker pack. Gson writes the field names (trayImageFile, publisherEmail, cat_image, ...),
 * which is what getjson reads back; Hawk stores the list of packs the same way.
 */
public class StickerPack {

    /**
     * The provider matches this with equals against a URI's last path segment; the test id "Party
     * Timeo" shows it can hold a space and differ from name.
     */
    public String identifier;
    public String name;
    public String publisher;
    /**
     * Holds either a URL or an absolute file path; an empty value gives an empty tray name in the
     * provider.
     */
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String cat_image;
    /**
     * The constructor does not set this, so it stays null until setIosAppStoreLink is called, and
     * the provider then reports an empty string.
     */
    public String iosAppStoreLink;
    /**
     * May be null; the provider treats null as a pack with no stickers.
     */
    public List<Sticker> stickers;

    /**
     * Gives Gson a constructor to build an instance with before it fills the fields it reads.
     */
    public StickerPack() {
    }

    /**
     * Leaves iosAppStoreLink and stickers null; a caller that needs a sticker list sets one
     * afterwards with setStickers.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String cat_image) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.cat_image = cat_image;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setCat_image(String cat_image) {
        this.cat_image = cat_image;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
