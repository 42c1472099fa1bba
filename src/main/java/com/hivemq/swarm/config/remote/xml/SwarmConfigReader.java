/*
 * Reads a swarm configuration XML file into a SwarmConfigEntity. It first validates the file
 * against the config.xsd schema on the classpath, then unmarshals it with JAXB. Failures to read,
 * parse or validate the file are rethrown as ConfigException.
 */
package com.hivemq.swarm.config.remote.xml;

import hsw.config.ConfigException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

@Singleton
public class SwarmConfigReader {

    @Inject
    public SwarmConfigReader() {
    }

    @SneakyThrows
    public @NotNull SwarmConfigEntity read(final @NotNull File configFile) {
        // The file is opened twice because validation consumes its own stream, which leaves a
        // second, unread stream for unmarshalling. Both streams are closed by try-with-resources.
        try (final FileInputStream validateInputStream = new FileInputStream(configFile); final FileInputStream inputStream = new FileInputStream(
                configFile)) {

            // Validation runs first, so a file that breaks the schema is rejected before any
            // binding is attempted.
            validate(new StreamSource(validateInputStream));

            final JAXBContext jaxbContext = JAXBContext.newInstance(SwarmConfigEntity.class);
            final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            final JAXBElement<SwarmConfigEntity> jaxbElement =
                    unmarshaller.unmarshal(new StreamSource(inputStream), SwarmConfigEntity.class);

            return jaxbElement.getValue();
        } catch (final IOException | JAXBException e) {
            throw new ConfigException(e.getMessage());
        } catch (final SAXException e) {
            // Schema violations surface as SAXException and are reported with the file path and
            // the schema name.
            throw new ConfigException(
                    "Could not validate '" + configFile.getPath() + "' against config.xsd, reason: " + e.getMessage());
        }
    }

    private void validate(final @NotNull Source source) throws IOException, SAXException {
        final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The schema is loaded from the classpath and compiled again on every call.
        final Schema schema = schemaFactory.newSchema(getClass().getResource("/config.xsd"));
        final Validator validator = schema.newValidator();
        // the config file must not pull in external DTDs or schemas
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        validator.validate(source);
    }
}
