package com.cyvira.catalog.images.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.catalog.images.beans.HypervisorImage;
import com.cyvira.catalog.images.beans.ImageContentTotalSize;
import com.cyvira.catalog.images.beans.ImageContents;
import com.cyvira.catalog.images.beans.ImageContentsPage;
import com.cyvira.catalog.images.beans.MssqlDataCollection;
import com.cyvira.catalog.images.beans.NtnxHypervisorImage;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.beans.VmwareImage;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * Converts JSON responses from bpdbm into image beans, leaving the actual conversion logic to the
 * Jackson library.
 */

@Component
public class BpdbmJsonResponseConverter
{
	/**
	 * One mapper shared by every call; Jackson's ObjectMapper is thread-safe for reads once
	 * configured, so this singleton component needs no locking.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Anonymous subclasses keep the generic type at runtime, so Jackson can bind to the exact
	 * class or element type of a list.
	 */
	private static final TypeReference<Image> IMAGE = new TypeReference<Image>() {
	};
	private static final TypeReference<VmwareImage> VMWARE_IMAGE = new TypeReference<VmwareImage>() {
	};
	private static final TypeReference<HypervisorImage> HYPERVISOR_IMAGE = new TypeReference<HypervisorImage>() {
	};
	private static final TypeReference<NtnxHypervisorImage> NTNX_HYPERVISOR_IMAGE = new TypeReference<NtnxHypervisorImage>() {
	};

	private static final TypeReference<List<Image>> IMAGES = new TypeReference<List<Image>>() {
	};
	private static final TypeReference<List<VmwareImage>> VMWARE_IMAGES = new TypeReference<List<VmwareImage>>() {
	};

	private static final TypeReference<ImageContents> IMAGE_CONTENTS = new TypeReference<ImageContents>() {
	};
	private static final TypeReference<ImageContentTotalSize> IMAGE_CONTENT_TOTAL_SIZE = new TypeReference<ImageContentTotalSize>() {
	};
	private static final TypeReference<MssqlDataCollection> IMAGE_MSSQL_SET = new TypeReference<MssqlDataCollection>() {
	};

	private static final TypeReference<ImageContentsPage> IMAGE_CONTENTS_PAGE = new TypeReference<ImageContentsPage>() {
	};

	/**
	 * Converts a {@link String} to a {@link Image} object.
	 *
	 * @param json A JSON string that will be converted
	 * @return A converted {@link Image} object
	 */
	public Image stringToImage(String json)
	{
		// Only images whose policy type matches the VMware policy value get a back-reference;
		// others are returned unchanged.
		return addVmwareImageIdReference(convert(json, BpdbmJsonResponseConverter.IMAGE));
	}

	/**
	 * Converts a {@link String} to a {@link VmwareImage} object.
	 *
	 * @param json A JSON string that will be converted
	 * @return A converted {@link VmwareImage} object
	 */
	public VmwareImage stringToVmwareImage(String json)
	{
		return addImageIdReference(convert(json, BpdbmJsonResponseConverter.VMWARE_IMAGE));
	}

	public NtnxHypervisorImage stringToNtnxHypervisorImage(String bpdbmJsonResponse)
	{
		// Parsed with org.json only to pull out the nested object; Jackson then binds that
		// sub-document.
		JSONObject json = null;
		try {
			json = new JSONObject(bpdbmJsonResponse);
		}
		catch (JSONException e) {
			// A malformed response becomes the same daemon exception, code 7610 and message key,
			// that convert throws, so callers handle one failure type.
			throw new CyviRaDaemonException(
					7610, new LocalizableMessage("catalog.error.images.images.JsonParseError"), e);
		}

		// Throws JSONException if the key is absent; that exception is not caught here and passes
		// to the caller unwrapped.
		String ntnxHypervisorImageJson = json.get("hypervisorSpecificData").toString();

		return convert(ntnxHypervisorImageJson, NTNX_HYPERVISOR_IMAGE);
	}

	public HypervisorImage stringToHypervisorImage(String bpdbmJsonResponse)
	{
		JSONObject json = null;
		try {
			json = new JSONObject(bpdbmJsonResponse);
		}
		catch (JSONException e) {
			throw new CyviRaDaemonException(
					7610, new LocalizableMessage("catalog.error.images.images.JsonParseError"), e);
		}

		String hypervisorImageJson = json.get("hypervisorSpecificData").toString();

		return convert(hypervisorImageJson, HYPERVISOR_IMAGE);
	}
	/**
	 * Converts only one JSON element to an object of the given type.
	 *
	 * @param json      A JSON string that will be converted
	 * @param valueType A type reference that the JSON will be casted into
	 * @param <T>       The type of the converted object
	 * @return A converted object of the given type
	 */
	private <T> T convert(String json, TypeReference<T> valueType)
	{
		try {
			return MAPPER.readValue(json, valueType);
		}
		catch (IOException e) {
			throw new CyviRaDaemonException(7610,
					new LocalizableMessage("catalog.error.images.images.JsonParseError"), e);
		}
	}

	/**
	 * Links an Image to a VmwareImage that holds only the same backup ID, acting as a key
	 * reference rather than a loaded record.
	 */
	private Image addVmwareImageIdReference(Image image)
	{
		// setting up the ID of the VmwareImage if it has any
		if (PolicyType.VMWARE.getPolicyTypeValue().equals(image.getPolicyType())) {
			VmwareImage vmwareImageIdReference = new VmwareImage(image.getBackupId());
			image.setVmwareImage(vmwareImageIdReference);
		}
		return image;
	}

	/**
	 * Always sets the reverse link, since every VmwareImage belongs to an Image with the same
	 * backup ID.
	 */
	private VmwareImage addImageIdReference(VmwareImage vmwareImage)
	{
		// setting up the reference to the Image with the same backup ID
		Image imageIdReference = new Image(vmwareImage.getBackupId());
		vmwareImage.setImage(imageIdReference);
		return vmwareImage;
	}

	/**
	 * Converts a JSON array to a list of {@link Image} object.
	 *
	 * @param json A JSON array as string which is converted to a list of objects
	 * @return A converted {@link List} of {@link Image} objects
	 */
	public List<Image> stringToImages(String json)
	{
		List<Image> images = convertList(json, BpdbmJsonResponseConverter.IMAGES);
		// Each element gets the same back-reference treatment as stringToImage; an empty JSON
		// array yields an empty list.
		return images.stream().map(this::addVmwareImageIdReference).collect(Collectors.toList());
	}

	/**
	 * Converts a JSON array to a list of {@link VmwareImage} object.
	 *
	 * @param json A JSON array as string which is converted to a list of objects
	 * @return A converted {@link List} of {@link VmwareImage} objects
	 */
	public List<VmwareImage> stringToVmwareImages(String json)
	{
		List<VmwareImage> vmwareImages = convertList(json, BpdbmJsonResponseConverter.VMWARE_IMAGES);
		// Each element gets the Image back-reference, matching stringToVmwareImage.
		return vmwareImages.stream().map(this::addImageIdReference).collect(Collectors.toList());
	}

	public MssqlDataCollection stringToImageMssqlSet(String json)
	{
		return convert(json, BpdbmJsonResponseConverter.IMAGE_MSSQL_SET);
	}

	/**
	 * Converts a JSON array to a list of objects.
	 *
	 * @param json          A JSON array as string which is converted to a list of objects
	 * @param typeReference A type reference that the JSON will be casted into
	 * @param <T>           A generic (either {@link Image} or {@link VmwareImage})
	 * @return A converted {@link List} of objects
	 */
	private <T> List<T> convertList(String json, TypeReference<List<T>> typeReference)
	{
		// Only narrows the type; the parse and error wrapping are the same as convert.
		return convert(json, typeReference);
	}

	public ImageContents stringToImageContents(String json)
	{
		return convert(json, BpdbmJsonResponseConverter.IMAGE_CONTENTS);
	}

	public ImageContentsPage stringToImageContentsPage(String json)
	{
		return convert(json, BpdbmJsonResponseConverter.IMAGE_CONTENTS_PAGE);
	}

	public ImageContentTotalSize stringToImageContentTotalSize(String json)
	{
		return convert(json, BpdbmJsonResponseConverter.IMAGE_CONTENT_TOTAL_SIZE);
	}
}
