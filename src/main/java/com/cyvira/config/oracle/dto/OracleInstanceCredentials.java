/*
 * Groups the four credential sets an Oracle instance uses: operating system, Oracle, RMAN and
 * wallet. The no-argument constructor fills each one with a fresh default object, while the other
 * constructor keeps whatever it is given, nulls included. equals and hashCode both read only the
 * operating system, Oracle and RMAN parts, so they stay consistent with each other.
 */
package com.cyvira.config.oracle.dto;

public class OracleInstanceCredentials {

	private OperatingSystemCredentials operatingSystemCredentials;
	private OracleCredentials oracleCredentials;
	private RmanCredentials rmanCredentials;
	private OracleInstanceWalletCredentials oracleWalletCredentials;

	public OracleInstanceCredentials(OperatingSystemCredentials operatingSystemCredentials,
			OracleCredentials oracleCredentials, RmanCredentials rmanCredentials,
			OracleInstanceWalletCredentials oracleWalletCredentials) {
		super();
		this.operatingSystemCredentials = operatingSystemCredentials;
		this.oracleCredentials = oracleCredentials;
		this.rmanCredentials = rmanCredentials;
		this.oracleWalletCredentials = oracleWalletCredentials;
	}

	/**
	 * Goes through the setters so that a default instance returns a non-null object from every
	 * getter until a setter replaces it; the wallet part starts with an empty path and an empty
	 * TNS string.
	 */
	public OracleInstanceCredentials() {
		this.setOperatingSystemCredentials(new OperatingSystemCredentials());
		this.setOracleCredentials(new OracleCredentials());
		this.setRmanCredentials(new RmanCredentials());
		this.setOracleWalletCredentials(new OracleInstanceWalletCredentials());
	}

	public OperatingSystemCredentials getOperatingSystemCredentials() {
		return operatingSystemCredentials;
	}

	public void setOperatingSystemCredentials(OperatingSystemCredentials operatingSystemCredentials) {
		this.operatingSystemCredentials = operatingSystemCredentials;
	}

	public OracleCredentials getOracleCredentials() {
		return oracleCredentials;
	}

	public void setOracleCredentials(OracleCredentials oracleCredentials) {
		this.oracleCredentials = oracleCredentials;
	}

	public RmanCredentials getRmanCredentials() {
		return rmanCredentials;
	}

	public void setRmanCredentials(RmanCredentials rmanCredentials) {
		this.rmanCredentials = rmanCredentials;
	}

	public OracleInstanceWalletCredentials getOracleWalletCredentials() {
		return oracleWalletCredentials;
	}

	public void setOracleWalletCredentials(OracleInstanceWalletCredentials oracleWalletCredentials) {
		this.oracleWalletCredentials = oracleWalletCredentials;
	}

	/**
	 * Uses a 31-multiplier hash over three fields, with a null field counting as 0; with all three
	 * null the result goes 1, 31, 961, 29791. The wallet credentials do not affect it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((operatingSystemCredentials == null) ? 0 : operatingSystemCredentials.hashCode());
		result = prime * result + ((oracleCredentials == null) ? 0 : oracleCredentials.hashCode());
		result = prime * result + ((rmanCredentials == null) ? 0 : rmanCredentials.hashCode());
		return result;
	}

	/**
	 * Compares the operating system, Oracle and RMAN credentials with null-safe equals, so two
	 * objects that differ only in wallet credentials are equal. Because of the getClass check, a
	 * subclass instance never equals an instance of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		OracleInstanceCredentials other = (OracleInstanceCredentials) obj;
		if (operatingSystemCredentials == null) {
			if (other.operatingSystemCredentials != null) {
				return false;
			}
		} else if (!operatingSystemCredentials.equals(other.operatingSystemCredentials)) {
			return false;
		}
		if (oracleCredentials == null) {
			if (other.oracleCredentials != null) {
				return false;
			}
		} else if (!oracleCredentials.equals(other.oracleCredentials)) {
			return false;
		}
		if (rmanCredentials == null) {
			if (other.rmanCredentials != null) {
				return false;
			}
		} else if (!rmanCredentials.equals(other.rmanCredentials)) {
			return false;
		}
		return true;
	}

}
