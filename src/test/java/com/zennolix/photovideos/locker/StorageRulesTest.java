/*
 * Calls Encryption's file methods and DataBaseHandler's thumbnail tables directly, without opening
 * screens. A 2,500,000-byte payload and an empty one are each locked into an image, a video and a
 * document album. Each locked file must have the AES-padded length, and each decrypt variant must
 * give back the same bytes. Other tests check that copying from an unreadable Uri returns false,
 * that a locked picture decodes to a 40×30 bitmap, and that deleting by name removes every
 * matching row from each of the three tables.
 */
package com.zennolix.photovideos.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.zennolix.photovideos.locker.Activities.DBHandler.DataBaseHandler;
import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Encryption.Encryption;
import com.zennolix.photovideos.locker.Activities.Utills.Utils;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Random;

/** The rules the locking jobs rest on: the AES file format and the thumbnail tables. */
public class StorageRulesTest extends LockerTestBase {

    /** Larger than Encryption's 1 MiB buffer, so its loops go round more than once. */
    private static byte[] payload(int size) {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes payload(size) return the same bytes on every call, so
        // the expected array can simply be generated again for each comparison.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void largeAndEmptyFilesRoundTripForEveryKindInPaddedAesBlocks() throws Exception {
        // 2,500,000 bytes fills the 1,048,576-byte buffer twice and leaves 402,848 bytes over, so
        // each copy loop runs three times; 0 checks that an empty file still locks and unlocks.
        for (int size : new int[]{2_500_000, 0}) {
            File source = write(new File(storage, "src/f" + size), payload(size));
            String name = "f" + size;

            Encryption.encrypt(source.getPath(), name, album("image", "I").getName());
            Encryption.videoencrypt(source.getPath(), name, album("videos", "V").getName());
            Encryption.encryptdocument(source.getPath(), name, album("documents", "D").getName());
            File image = new File(album("image", "I"), name);
            File video = new File(album("videos", "V"), name);
            File document = new File(album("documents", "D"), name);
            for (File locked : new File[]{image, video, document}) {
                // The formula matches PKCS#5 padding, which always adds 1 to 16 bytes. 2,500,000
                // is exactly 156,250 blocks, so a whole extra block makes 2,500,016 bytes, and an
                // empty file becomes 16 bytes.
                assertEquals((size / 16 + 1) * 16, locked.length());
            }

            // The first three variants write into the unlocked folder. decryptDocumenttoOpen
            // writes next to the locked file in album D, as the check on the .open file shows.
            Encryption.decrypt(image.getPath(), name + ".jpg", app);
            Encryption.decryptVideo(video.getPath(), name + ".mp4", app);
            Encryption.decryptdocuments(document.getPath(), name + ".pdf", app);
            Encryption.decryptDocumenttoOpen(document.getPath(), name + ".open", app, "D");
            assertArrayEquals(payload(size), read(unlocked(name + ".jpg")));
            assertArrayEquals(payload(size), read(unlocked(name + ".mp4")));
            assertArrayEquals(payload(size), read(unlocked(name + ".pdf")));
            assertArrayEquals(payload(size), read(new File(album("documents", "D"), name + ".open")));
        }
    }

    @Test
    public void copyingAPictureFromAUriReportsFalseWhenItCannotBeRead() throws Exception {
        Uri missing = Uri.fromFile(new File(storage, "DCIM/missing.png"));
        album("image", "I");
        // Neither method throws for a Uri whose file does not exist; both report failure by
        // returning false.
        assertFalse(new Encryption().saveEncryptedImages(missing, "out", app));
        assertFalse(new Encryption().copyimageFromUri(missing, "out", app, "I"));
        Uri present = Uri.fromFile(pictureFile("p.png"));
        assertTrue(new Encryption().copyimageFromUri(present, "out", app, "I"));
        // copyimageFromUri stores the picture's bytes unchanged, not encrypted, in the album under
        // the given name plus ".jpg".
        assertArrayEquals(read(new File(storage, "DCIM/p.png")), read(new File(album("image", "I"), "out.jpg")));
    }

    @Test
    public void aLockedPictureDecryptsToABitmapOfItsSize() throws Exception {
        File source = pictureFile("p.png");
        // The locked file keeps its name p.png. The one-argument decrypt returns a Bitmap in
        // memory and writes no file.
        Encryption.encrypt(source.getPath(), "p.png", album("image", "I").getName());
        Bitmap bitmap = Encryption.decrypt(new File(album("image", "I"), "p.png").getPath());
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    @Test
    public void rowsAreListedWithTheirThumbnailAndDeletedByNameInEachTable() {
        DataBaseHandler db = new DataBaseHandler(app);
        byte[] thumb = Utils.getImageBytes(picture(Color.GREEN));
        // a.png is added twice, so the single delete by name below must remove both rows. Only b
        // is left in each table, and the video and document names are made by swapping the
        // extension.
        for (String name : new String[]{"a.png", "b.png", "a.png"}) {
            db.add_ImageThumb(new VideothumbDataModel(name, thumb));
            db.add_VideoThumb(new VideothumbDataModel(name.replace("png", "mp4"), thumb));
            db.add_doc(new DocumentsDataModel(name.replace("png", "pdf"), ".pdf"));
        }
        db.deleteimages("a.png");
        db.deleteVideo("a.mp4");
        db.deletedocuments("a.pdf");

        List<VideothumbDataModel> images = db.getAllImagesThumb();
        List<VideothumbDataModel> videos = db.getAllVideosThumb();
        List<DocumentsDataModel> documents = db.getAllDocuments();
        assertEquals(1, images.size());
        assertEquals("b.png", images.get(0).getVideo_name());
        // The stored thumbnail bytes are decoded back into a Bitmap, so a row's image must keep
        // the picture's 40-pixel width and 30-pixel height.
        assertEquals(40, images.get(0).getBitmap().getWidth());
        assertEquals(1, videos.size());
        assertEquals("b.mp4", videos.get(0).getVideo_name());
        assertEquals(30, videos.get(0).getBitmap().getHeight());
        assertEquals(1, documents.size());
        assertEquals("b.pdf", documents.get(0).getDoc_nam());
    }
}
