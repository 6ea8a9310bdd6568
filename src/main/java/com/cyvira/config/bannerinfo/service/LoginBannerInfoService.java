package com.cyvira.config.bannerinfo.service;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.config.bannerinfo.dao.LoginBannerInfoDao;
import com.cyvira.config.bannerinfo.dto.LoginBannerInfoDTO;
import com.cyvira.config.bannerinfo.model.LoginBanner;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.web.converter.Converter;

import java.util.Collection;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoginBannerInfoService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(LoginBannerInfoService.class);

    // Exception messages
    static final String LOGIN_BANNER_MUST_NOT_BE_NULL = "Login banner must not be null.";
    static final String MORE_THAN_ONE_BANNER_EXISTS = "More than one banner exists.";

    // This enumerator is used for auditing the various banner operations. The tuple consists of the operation's audit code.
    private enum BannerAuditOperation{
        /**
         * These audit codes are sent to the audit service, which uses them to pick the audit
         * message, so their values must stay as they are.
         */
        CREATE(724),
        UPDATE(725),
        DELETE(726);

        private final int auditCode;

        BannerAuditOperation(int inputAuditCode) {
            this.auditCode = inputAuditCode;
        }

        int getAuditCode() {
            return this.auditCode;
        }
    }

    @Autowired
    private LoginBannerInfoDao bannerInfoDao;

    @Autowired
    private Converter converter;

    @Autowired
    private IAuditService auditService;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Return the login banner if it exists.
     *
     * @return optional login banner DTO
     */
    public Optional<LoginBannerInfoDTO> getBannerInfo(){
        LoginBanner banner = this.getLoginBanner();

        if(banner == null){
            return Optional.empty();
        }

        // The flag is copied to the DTO as is; there is no default when a stored banner has it
        // unset.
        return Optional.of(
            new LoginBannerInfoDTO(
                banner.getHeading(),
                banner.getDescription(),
                banner.isShowAgreeDisagreeButtons()
            )
        );
    }

    /**
     * Gets the login banner from the database.
     *
     * @return login banner or null if one does not exist in the database.
     * @throws InconsistentDataException if more than one banner exists.
     */
    LoginBanner getLoginBanner() {
        final Collection<LoginBanner> banners = bannerInfoDao.findAll();
        final LoginBanner banner;

        // Both a null collection and an empty one mean no banner exists, and null is returned in
        // both cases.
        if ((banners == null) || (banners.isEmpty())) {
            // NB is case it changes later, a null banner means no login banner exists in the database.
            banner = null;
        } else if (banners.size() > 1) {
            LOGGER.info("Failed to get the banner because more than one exists.");

            // More than one stored banner breaks the single-banner rule, so the caller gets an
            // error instead of an arbitrary pick.
            throw new InconsistentDataException();
        } else {
            // Successfully retrieved the banner.
            banner = banners.iterator().next();
        }

        return banner;
    }

    /**
     * Removes the login banner from the system if it exists.
     */
    public void removeLoginBannerInfo() {
        // This also clears duplicates, and the delete is audited even when nothing was stored.
        bannerInfoDao.deleteAll();

        // Attempt to audit the banner's delete.
        auditBannerChange(BannerAuditOperation.DELETE);
    }

    /**
     * Creates a new login banner using the provided banner DTO.
     *
     * @param newBannerInfo Login banner DTO with data.
     * @return Login banner DTO created in the database.
     * @throws InvalidInputException if provided data is invalid.
     * @throws ConflictingRequestException if a login banner already exists.
     * @throws IllegalArgumentException if the DTO is null.
     */
    public LoginBannerInfoDTO createBannerInfo(final LoginBannerInfoDTO newBannerInfo)
        throws InvalidInputException, ConflictingRequestException {
        if (newBannerInfo == null) {
            throw new IllegalArgumentException(LOGIN_BANNER_MUST_NOT_BE_NULL);
        }

        // Only one banner may exist, so creation is refused once any row is present. Count and
        // save are separate calls, so this alone does not stop two concurrent creates.
        if (bannerInfoDao.count() > 0) {
            LOGGER.info("Failed to create the banner because one already exists.");

            throw new ConflictingRequestException(new LocalizableMessage("config.error.bannerinfo.bannerExistsFailed"));
        }

        // Check the data we get back from the conversion.
        final LoginBanner banner = converter.convert(newBannerInfo, LoginBanner.class);
        this.validateBanner(banner);

        // Save the banner into the database.
        LoginBanner newBanner = bannerInfoDao.save(banner);

        // Attempt to send an audit for the banner's creation.
        auditBannerChange(BannerAuditOperation.CREATE);

        // The DTO is built from what save returned, so values set while saving appear in the
        // result.
        return converter.convert(newBanner, LoginBannerInfoDTO.class);
    }

    /**
     * Update the existing banner in the system with the new heading and description.
     *
     * The update of the description/heading field only occurs if the parameters are not empty/null.
     *
     * @param updatedBannerInfo Banner DTO to update the banner with.
     * @return Banner DTO containing the updated banner.
     * @throws InvalidInputException if the heading/description is too large or the heading/description is null/empty.
     * @throws NotInRepositoryException if no banner exists in the database.
     * @throws IllegalArgumentException if the DTO parameter is null.
     */
    public LoginBannerInfoDTO updateBannerInfo(final LoginBannerInfoDTO updatedBannerInfo)
        throws InvalidInputException, NotInRepositoryException {
        if (updatedBannerInfo == null) {
            throw new IllegalArgumentException(LOGIN_BANNER_MUST_NOT_BE_NULL);
        }

        // The count is checked first so that zero and several banners each give their own
        // exception before the banner is loaded.
        final long count = bannerInfoDao.count();
        if (count == 0) {
            LOGGER.info("Failed to update the banner because it doesn't exist.");

            // Log and throw error.
            throw new NotInRepositoryException(
                new LocalizableMessage("config.error.bannerinfo.bannerNotFoundFailed"));
        } else if (count > 1) {
            LOGGER.info("Failed to update the banner because more than one already exists.");

            throw new IllegalStateException(MORE_THAN_ONE_BANNER_EXISTS);
        }

        // Otherwise, pick the first result.
        final LoginBanner banner = this.getLoginBanner();

        // The banner can still be missing here if it was deleted between the count and the load.
        if (banner == null) {
            LOGGER.info("Failed to update banner because it doesn't exist.");

            // Log and throw error.
            throw new NotInRepositoryException(
                new LocalizableMessage("config.error.bannerinfo.bannerNotFoundFailed"));
        }

        // Update the existing banner with the new heading/description.
        this.updateChangedBannerFields(banner, updatedBannerInfo);

        // Validate the updated banner in order to prevent bad data from being put in.
        this.validateBanner(banner);

        // Save the updated banner.
        final LoginBanner updatedBanner = bannerInfoDao.save(banner);

        // Attempt to send an audit for the banner's update.
        auditBannerChange(BannerAuditOperation.UPDATE);

        return converter.convert(updatedBanner, LoginBannerInfoDTO.class);
    }

    /**
     * Validates the contents of the login banner.
     *
     * @param banner Login banner to check.
     * @throws InvalidInputException if the banner is invalid.
     */
    void validateBanner(LoginBanner banner) throws InvalidInputException {
        // This check runs after the conversion or merge, so it judges the banner about to be
        // saved, not the raw DTO.
        if (StringUtils.isEmpty(banner.getHeading()) || StringUtils.isEmpty(banner.getDescription())) {
            LOGGER.info("Invalid banner. The heading and/or description are null or empty.");

            throw new InvalidInputException(
                new LocalizableMessage("config.error.bannerinfo.bannerInvalidData"));
        }

        // The limit counts Unicode code points rather than UTF-16 chars, so a heading of 2048
        // emoji (4096 chars) still passes. Only the heading is length-checked here; the
        // description has only the empty check.
        if (banner.getHeading().codePointCount(0, banner.getHeading().length()) > 2048) {
            LOGGER.info("Invalid banner. The header exceeds the maximum character length.");

            LocalizableMessage msg = new LocalizableMessage("config.error.bannerinfo.bannerHeadingToLarge");

            throw new InvalidInputException(msg);
        }
    }

    /**
     * Attempts to audit the banner changes.
     *
     * The auditCode in the BannerAuditOperation tuple identifies the audit message.
     *
     * @param operation operation performed
     */
    void auditBannerChange(BannerAuditOperation operation) {
        try {
            String principal = authorizationSubjectManager.getPrincipal();
            // The principal must have at least three colon-separated parts; the limit of 3 keeps
            // any further colons inside the last token. For "a:b:c:d" the tokens are "a", "b" and
            // "c:d". Fewer parts throw an index exception, which the catch below absorbs.
            String[] tokens = principal.split(":", 3);
            IAuditInfo auditInfo =
                auditService.getAuditInfo(tokens[1], tokens[0], tokens[2], operation.getAuditCode());
            auditInfo.addPlaceHolder(principal);
            auditService.createAuditRecord(auditInfo);
        } catch (Exception e) {
            LOGGER.error("Error auditing " + operation.name() + " operation.", e);
            // don't throw an exception here
        }
    }

    /**
     * Attempts to update the values inside the existing banner with the updated data.
     *
     * An if is used to determine for each field if an update is required. This is due to not all fields being
     * present within the updated data (DTO).
     *
     * @param existingBanner Existing banner to change the fields in.
     * @param updatedBanner New data with potentially some updates.
     */
    void updateChangedBannerFields(final LoginBanner existingBanner, final LoginBannerInfoDTO updatedBanner) {
        final String updatedHeading = updatedBanner.getHeading();
        if (StringUtils.isEmpty(updatedHeading)) {
            LOGGER.debug("The updated banner heading is null or empty, not changing.");
        } else {
            // Only perform the concat check if we have debug enabled.
            // This should prevent the unnecessary periodic concat.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Updating the banner heading to: '" + updatedHeading);
            }
            existingBanner.setHeading(updatedHeading);
        }

        final String updatedDescription = updatedBanner.getDescription();
        if (StringUtils.isEmpty(updatedDescription)) {
            LOGGER.debug("The updated banner description is null or empty, not changing.");
        } else {
            // Don't print the entire description, just the first 20 characters.
            if (LOGGER.isDebugEnabled()) {

                // The excerpt is capped at 20 chars: a 50-char description logs its first 20, and
                // a 7-char one logs all 7.
                final int index = updatedDescription.length() > 20 ? 20 : updatedDescription.length();
                LOGGER.debug("Updating the banner description to: '" + updatedDescription.substring(0, index) + "'...");
            }
            existingBanner.setDescription(updatedDescription);
        }

        final Boolean updatedShowAgreeBtn = updatedBanner.isShowAgreeDisagreeButtons();
        // A null Boolean means the field was left out; only an explicit true or false replaces the
        // stored flag.
        if (updatedShowAgreeBtn == null) {
            LOGGER.debug("Not updating the show agree button.");
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Updating the banner show agree button: " + updatedShowAgreeBtn);
            }
            existingBanner.setShowAgreeDisagreeButtons(updatedShowAgreeBtn);
        }
    }

}
