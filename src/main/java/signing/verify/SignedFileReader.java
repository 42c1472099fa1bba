/*
 * Turns a four-line text file (header, then base64 iv, salt and ciphertext) into verified
 * properties. read checks that the file exists and is readable, decodes the lines, decrypts them
 * into one string, and splits that string at the first separator into content and signature. It
 * then verifies the signature over the content's UTF-8 bytes and parses the content as Properties.
 * It parses only after verification succeeds.
 */
package signing.verify;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;
import com.google.common.io.Files;

import hsw.exceptions.CryptoException;
import hsw.exceptions.InvalidLicenseException;
import licensing.ioc.LicenseType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consumes a signed file containing secret + license data.
 *
 */
@Singleton
public class SignedFileReader {

    @NotNull
    public final static String HEADER = "$W4RM[1]";

    /**
     * Only the first occurrence splits, so for "k=v------xyz" the content is "k=v" and the
     * signature is "xyz".
     */
    @NotNull
    final static String SEPARATOR = "------";

    @NotNull
    final static String INVALID_FORMAT = Messages.format(Messages.INVALID_FORMAT_PREFIX) + " " + Messages.format(Messages.INVALID_FORMAT_SUFFIX);

    @NotNull
    private final Logger logger = LoggerFactory.getLogger(SignedFileReader.class);

    @NotNull
    private final PayloadDecryptor decryptor;
    /**
     * A provider, so a verifier is obtained for each signature check.
     */
    @NotNull
    private final Provider<SignatureVerifier> verifierProvider;

    @Inject
    SignedFileReader(@NotNull final PayloadDecryptor decryptor,
                     @NotNull final Provider<SignatureVerifier> verifierProvider) {
        this.decryptor = decryptor;
        this.verifierProvider = verifierProvider;
    }

    /**
     * Reads and parses the licensing/secret data from a file whose
     * signature has been verified.
     *
     * @param file the file to consume.
     * @return a properly signed + verified instance.
     */
    @NotNull
    public VerifiedContent read(@NotNull final File file) throws InvalidLicenseException, FileNotFoundException {

        if (!file.exists()) {
            // A missing file raises FileNotFoundException, not InvalidLicenseException, so callers
            // can tell it apart from a bad file.
            throw new FileNotFoundException(Messages.format(Messages.FILE_NOT_FOUND));
        }

        if (!file.canRead() || !file.isFile()) {
            // Directories are rejected here as well, through isFile().
            throw new InvalidLicenseException(String.format(Messages.format(Messages.FILE_NOT_READABLE), file.getAbsolutePath()));
        }

        // Decrypt what we read and split it between content and signature,
        // the signature being used to verify the content.
        final EncodedFile encodedFile = readEncodedFile(file);
        final String decrypted = decryptContent(encodedFile);
        // Without a separator, the content is the whole string and the signature is empty, and the
        // verifier then decides.
        final String content = beforeSeparator(decrypted);

        // The signature covers only the content before the separator.
        if (!verifySignature(content, afterSeparator(decrypted), encodedFile.getType())) {
            throw new InvalidLicenseException(Messages.format(Messages.INVALID_SIGNATURE));
        }

        return new VerifiedContent(encodedFile.getType(), parseProperties(content));
    }

    /**
     * @return the content before our separator.
     */
    @NotNull
    @VisibleForTesting
    String beforeSeparator(@NotNull final String decrypted) {
        return StringUtils.substringBefore(decrypted, SEPARATOR);
    }

    /**
     * @return the content after our separator.
     */
    @NotNull
    @VisibleForTesting
    String afterSeparator(@NotNull final String decrypted) {
        return StringUtils.substringAfter(decrypted, SEPARATOR);
    }

    @NotNull
    private Properties parseProperties(@NotNull final String content) {
        final Properties properties = new Properties();

        try {
            properties.load(new StringReader(content));
        } catch (final IOException e) {
            // Only IOException is caught, and any properties already loaded are still returned.
            logger.debug("Not able to parse properties: {}", e.getMessage());
        }

        return properties;
    }

    @NotNull
    @VisibleForTesting
    @SneakyThrows
    EncodedFile readEncodedFile(@NotNull final File file) {
        final BaseEncoding b64 = BaseEncoding.base64();
        try {
            final List<String> encodedLines = Files.readLines(file, Charsets.UTF_8);
            if (encodedLines.size() != 4) {
                throw new InvalidLicenseException(INVALID_FORMAT);
            }
            if (!HEADER.equals(encodedLines.get(0))) {
                throw new InvalidLicenseException(INVALID_FORMAT);
            }
            // Invalid base64 makes decode throw IllegalArgumentException, reported below as invalid
            // format. The type is always LIMITED here.
            return new EncodedFile(
                b64.decode(encodedLines.get(1)),
                b64.decode(encodedLines.get(2)),
                b64.decode(encodedLines.get(3)),
                LicenseType.LIMITED
            );
        } catch (final FileNotFoundException fe) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // reach the caller unwrapped instead of being reported as a read failure.
            throw fe;
        } catch (final IOException ie) {
            throw new InvalidLicenseException(Messages.format(Messages.READ_FAILED), ie);
        } catch (final IllegalArgumentException iae) {
            throw new InvalidLicenseException(INVALID_FORMAT, iae);
        }
    }

    @NotNull
    private String decryptContent(@NotNull final EncodedFile encodedFile) throws InvalidLicenseException {
        try {
            // readEncodedFile always sets LIMITED, so this fires only for an EncodedFile built
            // elsewhere.
            if (LicenseType.LIMITED != encodedFile.getType()) {
                throw new InvalidLicenseException("Unknown type");
            }
            // The password characters are derived from Messages.PASSWORD on each call.
            return decryptor.decrypt(
                    encodedFile.getIv(),
                    encodedFile.getSalt(),
                    encodedFile.getCiphertext(),
                    ByteDecoder.decodeWithSecondaryKey(Messages.PASSWORD)
            );
        } catch (final CryptoException ce) {
            // A wrong key or damaged ciphertext is reported the same way as a malformed file, with
            // the cause kept.
            throw new InvalidLicenseException(INVALID_FORMAT, ce);
        }
    }

    private boolean verifySignature(@NotNull final String contents,
                                    @NotNull final String signature,
                                    @Nullable final LicenseType licenseType) {
        final byte[] signatureBytes;
        try {
            signatureBytes = BaseEncoding.base64().decode(signature);
        } catch (final IllegalArgumentException e) {
            logger.debug("Signature is not a valid encoding.", e);
            // Bad base64 in the signature makes read report an invalid signature rather than an
            // invalid format.
            return false;
        }
        // The verifier checks the exact UTF-8 bytes of the content, so any change in characters or
        // line endings fails verification.
        return verifierProvider.get().verify(contents.getBytes(Charsets.UTF_8), signatureBytes, licenseType);
    }
}
