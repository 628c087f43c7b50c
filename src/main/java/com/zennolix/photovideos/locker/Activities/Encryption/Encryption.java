/*
 * Moves files into and out of a hidden folder tree under external storage, either by streaming
 * them through an AES cipher built from a fixed key string or, for the two Uri methods, by copying
 * bytes unchanged. Each encrypt method reads a source path and writes the cipher text into
 * .lockerimage, .lockervideos or .lockerdocuments under .lockerapp, with dest_folder as a
 * subfolder. The matching decrypt methods reverse this with the same key and transformation,
 * writing plain bytes under the R.string.MainFolder path or back into a subfolder of the same
 * tree. One overload decodes an encrypted image straight into a Bitmap. No method keeps state
 * between calls.
 */
package com.zennolix.photovideos.locker.Activities.Encryption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.zennolix.photovideos.locker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Has no fields; the cipher methods are static, while the two Uri copy methods are instance
 * methods, so callers need an Encryption object for those.
 */
public class Encryption {

    /*
  * ENCRYPTION FOR IMAGES
  * */
    public static void encrypt(String path_encrypt, String output_path, String dest_folder) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        FileInputStream fis = new FileInputStream(path_encrypt);
        // The target folder must already exist: nothing here creates it, and FileOutputStream
        // throws FileNotFoundException otherwise.
        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerimage/" + dest_folder + "/";
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        // Every cipher method in this class builds this same key from the string's bytes in the
        // platform default charset with the same "AES" transformation, so a file from any encrypt
        // method here can be read back by any decrypt method here.
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        // Reads in 1 MiB (1,048,576 byte) chunks; a 2.5 MB file takes three reads before read
        // returns -1, and only bytes_read bytes of each chunk are passed on, so stale bytes from
        // an earlier chunk never reach the output.
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = fis.read(buff)) != -1) {
            cos.write(buff, 0, bytes_read);
        }
        cos.flush();
        // Closing the cipher stream finishes the cipher, writing its last block, and also closes
        // fos; until this runs the output file is incomplete.
        cos.close();
        fis.close();
    }


    /*
     * DECRYPTION FOR IMAGES
     * */
    public static void decrypt(String to_decrypt_path, String output_path, Context mContext) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        FileInputStream fis = new FileInputStream(to_decrypt_path);
        // The MainFolder string is joined to the storage root and then to output_path with no
        // separator added here, so the resource value or output_path must supply the slashes.
        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + mContext.getString(R.string.MainFolder);
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        // Bytes are decrypted as they are read, so fos receives plain data; the final block is
        // only released once the encrypted input reaches its end.
        CipherInputStream cis = new CipherInputStream(fis, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = cis.read(buff)) != -1) {
            fos.write(buff, 0, bytes_read);
        }
        fos.flush();
        fos.close();
        // Closing cis also closes fis beneath it.
        cis.close();
    }

    /*
     * DECRYPTION FOR IMAGES
     * */
    public static Bitmap decrypt(String path) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Unlike the other decrypt methods, this overload writes no file and needs no Context.
        FileInputStream fis = new FileInputStream(path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cis = new CipherInputStream(fis, cipher);
        // Decodes directly from the decrypting stream, so the plain image is never written to
        // disk; BitmapFactory returns null instead of throwing when the decrypted bytes are not a
        // decodable image.
        Bitmap bmp = BitmapFactory.decodeStream(cis);
        cis.close();
        return bmp;
    }

    /*
    * SAVE IMAGES IN APPLICATION
    * */
    public boolean saveEncryptedImages(Uri myuri, String output_path, Context context) {
        // Copies the content Uri's bytes unchanged, with no cipher, to the MainFolder path plus
        // output_path plus ".jpg"; any exception gives false, otherwise true.
        InputStream in = null;
        OutputStream out = null;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File make_folder_main = new File(path + context.getString(R.string.MainFolder));
        // mkdir creates only the last level, so the storage root part must already exist; on
        // failure a toast is shown but the copy still runs and returns false if opening the output
        // then fails.
        if (!make_folder_main.exists()) {
            if (make_folder_main.mkdir()) {
            } else {
                Toast.makeText(context, "Error on creating application folder", Toast.LENGTH_SHORT).show();
            }
        }
        try {
            in = context.getContentResolver().openInputStream(myuri);
            String path_main = Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.MainFolder);
            out = new FileOutputStream(path_main + output_path + ".jpg");
            byte[] buf = new byte[1000];
            int len;
            // read returns -1 at end of stream, which ends the loop; a 1500-byte image is written
            // as 1000 and then 500 bytes.
            while ((len = in.read(buf, 0, buf.length)) >= 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
    * COPY IMAGE FROM URI TO LOCKER IMAGE FOLDER
    * */
    public boolean copyimageFromUri(Uri myuri, String output_path, Context context, String dest_folder) {
        // Does the same unencrypted copy as saveEncryptedImages but into .lockerimage/dest_folder,
        // which must already exist since nothing here creates it; the stored name always ends in
        // ".jpg" whatever the source type.
        InputStream in = null;
        OutputStream out = null;
        try {

            in = context.getContentResolver().openInputStream(myuri);
            String path_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerimage/" + dest_folder + "/";

            out = new FileOutputStream(path_main + output_path + ".jpg");
            byte[] buf = new byte[1000];
            int len;
            while ((len = in.read(buf, 0, buf.length)) >= 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
    * VIDEO ENCRYPTION
    * */

    public static void videoencrypt(String path_encrypt, String output_path, String dest_folder) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Follows the same steps as encrypt, differing only in the .lockervideos root; since data
        // moves 1 MiB at a time, a large video is never held in memory whole.
        FileInputStream fis = new FileInputStream(path_encrypt);
        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockervideos/" + dest_folder + "/";
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = fis.read(buff)) != -1) {
            cos.write(buff, 0, bytes_read);
        }
        cos.flush();
        // As in encrypt, closing cos writes the final cipher block and closes fos.
        cos.close();
        fis.close();
    }

    /*
     * DECRYPTION FOR VIDEOS
     * */
    public static void decryptVideo(String to_decrypt_path, String output_path, Context mContext) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Works like the file-writing decrypt, writing the plain video under the MainFolder path
        // with the same separator rule for output_path.
        FileInputStream fis = new FileInputStream(to_decrypt_path);

        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + mContext.getString(R.string.MainFolder);
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cis = new CipherInputStream(fis, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = cis.read(buff)) != -1) {
            fos.write(buff, 0, bytes_read);
        }
        fos.flush();
        fos.close();
        cis.close();
    }


    /*
    * DOCUMENTS ENCRYPTION
    * */
    public static void encryptdocument(String path_encrypt, String output_path, String dest_folder) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Follows the same steps as encrypt, but into .lockerdocuments/dest_folder, which must
        // already exist.
        FileInputStream fis = new FileInputStream(path_encrypt);
        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/.lockerapp/.lockerdocuments/" + dest_folder + "/";
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = fis.read(buff)) != -1) {
            cos.write(buff, 0, bytes_read);
        }
        cos.flush();
        cos.close();
        fis.close();
    }

    /*
     * DECRYPTION FOR DOCUMENTS
     * */
    public static void decryptdocuments(String to_decrypt_path, String output_path, Context mContext) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Works like the file-writing decrypt, writing the plain document under the MainFolder
        // path.
        FileInputStream fis = new FileInputStream(to_decrypt_path);

        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + mContext.getString(R.string.MainFolder);
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cis = new CipherInputStream(fis, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = cis.read(buff)) != -1) {
            fos.write(buff, 0, bytes_read);
        }
        fos.flush();
        fos.close();
        cis.close();
    }

    /*
     * DECRYPTION FOR VIDEOS TO PLAY
     * */
    public static void decryptVideoToplay(String to_decrypt_path, String output_path, Context mContext, String foldername) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Writes the plain video back into .lockervideos/foldername beside the encrypted files,
        // not under MainFolder; if output_path names the same file as to_decrypt_path, opening fos
        // truncates the input before it is read.
        FileInputStream fis = new FileInputStream(to_decrypt_path);
        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockervideos/" + foldername + "/";
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cis = new CipherInputStream(fis, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = cis.read(buff)) != -1) {
            fos.write(buff, 0, bytes_read);
        }
        fos.flush();
        fos.close();
        // Closing cis also closes fis, so both files are released only after the last plain bytes
        // are written.
        cis.close();
    }

    /*
     * DECRYPTION FOR DOCUMENTS TO OPEN
     * */
    public static void decryptDocumenttoOpen(String to_decrypt_path, String output_path, Context mContext, String foldername) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException
            , InvalidKeyException {

        // Writes the plain document back into .lockerdocuments/foldername, which must exist; as
        // with the video version, output_path must differ from the encrypted file's name, or
        // opening fos empties the input first.
        FileInputStream fis = new FileInputStream(to_decrypt_path);
        String main_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.lockerapp/.lockerdocuments/" + foldername + "/";
        FileOutputStream fos = new FileOutputStream(main_file + output_path);
        SecretKeySpec sks = new SecretKeySpec(
                "REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cis = new CipherInputStream(fis, cipher);
        byte[] buff = new byte[1024 * 1024];
        int bytes_read;
        while ((bytes_read = cis.read(buff)) != -1) {
            fos.write(buff, 0, bytes_read);
        }
        fos.flush();
        fos.close();
        // Closing cis also closes the underlying fis.
        cis.close();
    }


}
