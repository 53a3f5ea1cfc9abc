package mqtt.persistence;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

/**
 * A persistence class that stores persistence information in a hash table.
 */
public class MemoryPersistence implements MqttClientPersistence {
	/**
	 * Null until open is called. Every other method dereferences it, so open must come first.
	 */
	public Hashtable store;		// Hash table of the persistent data
	
	/**
	 * Returns an enumeration of the keys in this persistent data store.
	 * 
	 * @return an enumeration of the keys in this persistent data store.
	 */
	@Override
	public Enumeration keys() throws MqttPersistenceException {
		return store.keys();
	}
	/**
	 * Initialise the persistent data store. For an in memory implementation
	 * this means creating the hash table.
	 * @param clientId the client identifier string.
	 * @param serverURI the identifier for the server.
	 * @see MqttClientPersistence#open(String, String)
	 */
	@Override
	public void open(String clientId, String serverURI) throws MqttPersistenceException {
		// Each open starts with a new empty table and drops anything stored before.
		store = new java.util.Hashtable();
	}
	/**
	 * 是否包含指定Key值的数据
	 * @param key 
	 * 指定要检索的数据的Key
	 * @return 
	 * true 如果包含符合条件的数据.
	 * @see MqttClientPersistence#containsKey(String)
	 */
	@Override
	public boolean containsKey(String key) throws MqttPersistenceException {
		return store.containsKey(key);
	}
	/**
	 * 删除所有持久化的缓存数据.
	 * @see MqttClientPersistence#clear()
	 */
	@Override
	public void clear() throws MqttPersistenceException {
		store.clear();
	}
	/**
	 * 关闭指定存储空间的持久化数据. For an in memory implementation
	 * this means clearing the hash table.
	 * @see MqttClientPersistence#close()
	 */
	@Override
	public void close() throws MqttPersistenceException {
		// Clears but keeps the table, so close has the same effect as clear and the store stays
		// usable without another open.
		store.clear();
	}
	/**
	 * Put the specified data into the data store.
	 * @param key the key for the data in the data store
	 * @param persistable the data to be persisted
	 * @see MqttClientPersistence#put(String, MqttPersistable)
	 */
	@Override
	public void put(String key, MqttPersistable persistable) throws MqttPersistenceException {
		// An existing entry under the same key is replaced. Hashtable rejects null keys and values
		// with a NullPointerException.
		store.put(key, persistable);
	}
	/**
	 * Gets the specified data out of the data store.
	 * @param key The key of the data to retrieve.
	 * @see MqttClientPersistence#get(String)
	 */
	@Override
	public MqttPersistable get(String key) throws MqttPersistenceException {
		// Returns null when no entry exists for the key.
		return (MqttPersistable) store.get(key);
	}
	/**
	 * Remove the data for a given key.
	 * @param key the key of the data to remove.
	 * @see MqttClientPersistence#remove(String)
	 */
	@Override
	public void remove(String key) throws MqttPersistenceException {
		store.remove(key);
	}

}
