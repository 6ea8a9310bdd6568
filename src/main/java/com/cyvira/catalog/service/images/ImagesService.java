package com.cyvira.catalog.service.images;

import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.beans.ImageFileContents;
import com.cyvira.catalog.service.images.dto.ExpireDto;
import com.cyvira.catalog.service.images.dto.ImageContentRequestIdDto;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.catalog.service.images.dto.ImageDtoV5;
import com.cyvira.catalog.service.images.dto.UpdatePrimaryCopyDto;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.ExpirationFailedException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Provides services relating to Images
 *
 */
public interface ImagesService {

  /**
   * Gets the image list by client.
   * @param clientName name of client
   * @param skip number of records to skip
   * @param limit max number of records to return
   * @return Json form of a list of image dtos
   * @throws InvalidInputException if any of the parameters are not valid
   */
  NBJSONCollectionDocumentWrapper<List<ImageDto>> getImageList(String clientName, int skip, int limit)
      throws InvalidInputException;

  /**
   * Takes the same client, skip and limit paging parameters as getImageList and throws
   * InvalidInputException under the same contract. It returns ImageDtoV5 entries instead of
   * ImageDto, so callers choose the variant by the response format they need. Both methods wrap
   * the list in NBJSONCollectionDocumentWrapper, so the page comes back as a JSON collection
   * document rather than a bare list.
   */
  NBJSONCollectionDocumentWrapper<List<ImageDtoV5>> getImageListV5(String clientName, int skip, int limit)
          throws InvalidInputException;

  /**
   * Throw all matching images through the consumer.
   * @param clientName Optional client to specifically query by
   * @param imageConsumer the method to consume the discovered image
   * @throws InvalidInputException
   */
  void getAllImages(String clientName, Consumer<Image> imageConsumer) throws InvalidInputException;

  /**
   * Throw all matching images from a list of image ids through the consumer.
   * @param clientName client to specifically query by
   * @param imageIds the image ids to fetch data for
   * @param imageConsumer the method to consume the discovered image
   * @throws InvalidInputException
   */
  void getAllImages(String clientName, List<Long> imageIds, Consumer<Image> imageConsumer) throws InvalidInputException;

  /**
   * Gets the unformatted/raw image list by client.
   * @param clientName name of client
   * @param skip number of records to skip
   * @param limit max number of records to return
   * @return list of raw images along with total image count
   * @throws InvalidInputException if any of the parameters are not valid
   */
  ResponseDataAndImageCount<List<Image>> getRawImages(String clientName, int skip, int limit)
      throws InvalidInputException;

  /**
   * Gets the image based on the url request.
   * @param imageUUID backupId/imageId of the image
   * @return Returns the image dto
   */
  Optional<ImageDto> getImageDetails(final String imageUUID);

  /**
   * This is the V5 counterpart of getImageDetails and takes the same backupId or imageId string.
   * An empty Optional means no image matched, so callers must handle absence instead of expecting
   * null or an exception. Keep this method and getImageDetails aligned when the lookup rules
   * change, so the two formats return the same image for the same id.
   */
  Optional<ImageDtoV5> getImageDetailsV5(final String imageUUID);

  /**
   * Updates the expiration time for an image.
   * @param expireDto the expiration update to apply
   * @throws NotInRepositoryException
   * @throws InvalidInputException
   * @throws ConflictingRequestException
   */
  void updateExpirationTime(ExpireDto expireDto)
      throws NotInRepositoryException, InvalidInputException, ConflictingRequestException;

  /**
   * Updates the primary copy num for an image.
   * @param updatePrimaryCopyDto updatePrimaryCopyDto
   * @return Status of update operation
   * @throws NotInRepositoryException
   */
  int updatePrimaryCopy(UpdatePrimaryCopyDto updatePrimaryCopyDto) throws NotInRepositoryException;

  /**
   * Gets the raw image by imageUUID
   * @param imageUUID UUID of the image
   * @return Image domain object
   */
  Optional<Image> getRawImage(String imageUUID);

  /**
   * Gets the raw image by imageId
   * @param imageId id of the image
   * @return Image domain object
   */
  Optional<Image> getCompositeImage(Long imageId);

  /**
   * Gets the Expiration date based on passed seconds
   * @param secondsSinceEpoch seconds since the epoch
   * @return site-local date matching this seconds
   */
  Date getInfinityCheckedExpirationDate(long secondsSinceEpoch);

  /**
   * Gets an expiration date based on passed one
   * @param expirationDate the expiration date to check
   * @return a valid, maybe infinity/fixed date
   */
  Date getInfinityCheckedExpirationDate(Date expirationDate);

  /**
   * Gets the image content request Id.
   * @param backupId UUID of the session
   * @param timeout timeout of the request
   * @return request ID
   * @throws InvalidInputException if any of the parameters are not valid
   */
  ImageContentRequestIdDto getImageContentsRequestId(String backupId, int timeout) throws InvalidInputException;

  /**
   * Gets the image contents based on the requested Id.
   * @param contentRequestUUID UUID of the request
   * @return Json form of a list of file contents
   * @throws NotInRepositoryException if the UUID doesnt exist in the DB
   */
  NBJSONCollectionDocumentWrapper<List<ImageFileContents>> getImageContents(String contentRequestUUID)
      throws NotInRepositoryException;

  /**
   * Gets the raw file contents.
   * @param contentRequestUUID UUID of the request
   * @return the list of raw file contents, for processing
   * @throws NotInRepositoryException if the UUID doesnt exist in the DB
   */
  List<ImageFileContents> getImageFileContents(String contentRequestUUID) throws NotInRepositoryException;

  /**
   * Deletes the image contents based on the request id
   * @param contentRequestUUID UUID of the request
   * @throws NotInRepositoryException if the record is not found in the DB
   */
  void deleteImageContentsRequestId(String contentRequestUUID) throws NotInRepositoryException;

  /**
   * Gets the last full image associated with a client and policy
   * @param clientName Name of the client
   * @param policyName Name of the policy
   * @return Last full image associated with a client and policy
   */
  Optional<Image> getLastFullRawImage(String clientName, String policyName);

  /**
   * This overload finds the last full image from a single clientId string instead of a client name
   * and policy name pair. As with the two-argument form, an empty Optional is returned when
   * nothing matches. Because both overloads take strings, passing one string selects this variant,
   * and passing a client name here where an id is expected will not match by name.
   */
  Optional<Image> getLastFullRawImage(String clientId);

    /**
   * Gets the latest backup image(any recent full, increment or diff).
   * This assumes the parent for optimized images will be skipped in the search for latest image(backup) for the client asset.
   * @param clientName name of client
   * @return image: latest available backup 
   * @throws InvalidInputException if any of the parameters are not valid
   */
  Optional<Image> getLatestRawImageAsset(String clientName) throws InvalidInputException;

  
  /**
   * Runs the updates for the given expire dto and supplemental images.
   * 
   * @param supplementalExpDtos expiration updates for the supplemental images
   * @param imageExpDto expiration update for the image
   * @throws NotInRepositoryException
   * @throws ConflictingRequestException
   * @throws ExpirationFailedException
   */
  void bulkUpdateCatalogImages(List<ExpireDto> supplementalExpDtos, ExpireDto imageExpDto)
      throws NotInRepositoryException, ConflictingRequestException, ExpirationFailedException;
}
